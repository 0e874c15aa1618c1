/*
 * Card that shows one announcement's text in a chosen font, with its date below. The caller sets
 * the public fields announcement, announcementFont and date before the card's views are bound,
 * because binding reads them.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.R;

import it.gmariotti.cardslib.library.internal.Card;

public class AnnouncementCard extends Card {

    public String announcement;
    public Typeface announcementFont;
    public String date;
    private Context contxt;

    public AnnouncementCard(Context context) {
        this(context, R.layout.announcements_card_layout);
    }

    public AnnouncementCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view){
        TextView ht = (TextView)view.findViewById(R.id.announceTxt);
        TextView dtt = (TextView)view.findViewById(R.id.announceDateTxt);
        ht.setTypeface(announcementFont);
        // Every hyphen is shown as a colon, so "10-30" displays as "10:30". announcement must be
        // non-null by the time of binding.
        ht.setText(announcement.replaceAll("-", ":"));
        dtt.setText(date);
    }
}
