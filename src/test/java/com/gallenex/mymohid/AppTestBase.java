package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.Utils.MyMV;
import com.gallenex.mymohid.stubs.AladhanServer;
import com.gallenex.mymohid.stubs.MasjidServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts both stand-in servers, points the app at them and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MasjidServer masjid;
    protected AladhanServer aladhan;

    @Before
    public void startServers() throws Exception {
        masjid = MasjidServer.start();
        aladhan = AladhanServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(aladhan.port()));
        // These are static, so values left by an earlier test would leak into this one. EventBus
        // keeps its default instance in a private static field, which is cleared by reflection so
        // old subscribers are dropped.
        UpdateHelper.instance = null;
        MyMV.HOME_ACTIVITY_DESTROYED = false;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // commit, not apply, so both values are written before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("baseUrl", masjid.baseUrl()).putString("key", masjid.key()).commit();
    }

    @After
    public void stopServers() {
        masjid.stop();
        aladhan.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's default shared preferences. */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each pass runs the pending main-looper tasks, then sleeps 20 ms so background threads
        // can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the final step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches SignInActivity, waits for the sync and returns the intent it starts. */
    protected static Intent syncFromLauncher() {
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array when it
        // arrives.
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Syncs from the launcher, then opens HomeActivity as SignInActivity asks. */
    protected static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class, syncFromLauncher()).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asserts the next started activity is of the given type and opens it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The named fields of the server's last transaction, which went to that path, joined by spaces. */
    protected String fields(String path, String... names) {
        List<Map<String, List<String>>> all = masjid.transactions();
        Map<String, List<String>> t = all.get(all.size() - 1);
        assertEquals(path, t.get("path").get(0));
        StringBuilder b = new StringBuilder();
        for (String name : names) {
            // A missing field is appended as "null".
            b.append(b.length() > 0 ? " " : "").append(t.containsKey(name) ? t.get(name).get(0) : null);
        }
        return b.toString();
    }

    /** Text of the TextView with the given id in the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Text of the TextView with the given id in the dialog. */
    protected static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Text of the TextView with the given id under the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Texts of all TextViews with the given id in the view tree, depth first. */
    protected static List<String> all(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id) {
            // Every view carrying the id must be a TextView, or the cast throws.
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(all(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }
}
