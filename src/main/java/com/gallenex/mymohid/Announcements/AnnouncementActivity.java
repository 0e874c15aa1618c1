/*
 * Shows the stored announcements as a scrolling list of cards. onCreate sets up the action bar
 * with an accent-tinted up arrow and reads the announcement stack from the UpdateHelper singleton.
 * It builds one AnnouncementCard per entry in the condensed font and hands the list to a
 * CardArrayAdapter on the announcementList view.
 */
package com.gallenex.mymohid.Announcements;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Stack;

public class AnnouncementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Announcements");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        Typeface robotoCond = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        ArrayList<Card> cards = new ArrayList<>();
        Stack<AnnouncementInfo> announcements = UpdateHelper.getInstance(this).getAnnouncementStack();
        // Walks the stack from its top (index size-1) down to 0, so the last announcement pushed
        // becomes the first card. With three entries the cards come from indexes 2, 1 and 0, and
        // an empty stack gives an empty list.
        for (int i = announcements.size(); i > 0; i--) {
            AnnouncementCard card = new AnnouncementCard(this);
            card.announcementFont = robotoCond;
            card.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));
            card.date = announcements.get(i - 1).getAnnounceDate();
            card.announcement = announcements.get(i - 1).getAnnounceText();
            cards.add(card);
        }

        CardListView listView = (CardListView) findViewById(R.id.announcementList);
        listView.setAdapter(new CardArrayAdapter(this, cards));
    }
}
