package com.gallenex.mymohid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start, not a test (`mvn test` leaves it out; the README's start command runs it): the launcher syncs
 * with the stand-in masjid server, Home opens and asks the Aladhan stand-in for the adhan times; the text of
 * each visible view of the home screen is printed and a PNG of it saved as target/home.png.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The adhan times arrive asynchronously, so drawing waits for the Aladhan request and for
        // the Fajr text.
        HomeActivity home = openHome();
        TextView fajrAdhan = (TextView) home.findViewById(R.id.fajrTimeText);
        waitFor(() -> !aladhan.requests().isEmpty() && fajrAdhan.getText().length() > 0);
        View root = home.getWindow().getDecorView();
        print(root);
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved as " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Ids below 0x01000000, such as NO_ID or generated ids, are not resource ids, and
            // getResourceEntryName would throw for them; those views print "-".
            String id = view.getId() >= 0x01000000 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
