/*
 * Fills a horizontal TwoWayView with one clickable card per announcement from the UpdateHelper
 * announcement stack. onCreateView inflates the layout into the shared field v and then builds the
 * cards. init() rebuilds them later from the stack's current contents, so it needs onCreateView to
 * have run first. Tapping any card opens AnnouncementActivity.
 */
package com.gallenex.mymohid.Announcements;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Stack;

import org.lucasr.twowayview.TwoWayView;

public class AnnouncementHomeScreenFragment extends Fragment {

    private View v;
    private Typeface robotoCond;

    public AnnouncementHomeScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.content_home_announce_fragment, container, false);
        initializeAnnounceFragmentUI();
        return v;
    }

    private void initializeAnnounceFragmentUI() {
        ArrayList<Card> cards = new ArrayList<Card>();
        // The stack is fetched again on every build, so a call to init() shows whatever it holds
        // at that moment.
        Stack<AnnouncementInfo> announcements = UpdateHelper.getInstance(getActivity()).getAnnouncementStack();
        TwoWayView announceCardsView = (TwoWayView) v.findViewById(R.id.ann_list);
        int cardCount = 0;

        // One typeface is loaded from assets per build and shared by every card made in this pass.
        robotoCond = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");

        // Newest announcements sit on top of the stack, so walk it backwards
        for(int i = announcements.size(); i>0; i--) {
            // Reads index i-1, so a stack of size 3 is read at indexes 2, 1 and 0, putting the
            // last element first in the list.
            AnnouncementInfo tempAnnouncement = announcements.get(i-1);

            AnnouncementCard card = new AnnouncementCard(getActivity());
            card.announcementFont = robotoCond;
            card.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));
            // The listener ignores which card was tapped and starts the same activity with no
            // extras.
            card.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Intent i = new Intent(getActivity(), AnnouncementActivity.class);
                    startActivity(i);
                }
            });
            card.date = tempAnnouncement.getAnnounceDate();
            card.announcement = tempAnnouncement.getAnnounceText();

            cardCount++;
            cards.add(card);

        }

        // cardCount always equals cards.size(). Only a single card gets the card_left_margin left
        // padding; other counts, zero included, leave the padding as it is.
        if(cardCount == 1) {
            int leftMarginCard = getResources().getDimensionPixelSize(R.dimen.card_left_margin);
            announceCardsView.setPadding(leftMarginCard, 0, 0, 0);
        }

        // A fresh adapter replaces any earlier one, so a rebuild does not append to old cards.
        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
        announceCardsView.setAdapter(mCardArrayAdapter);
    }

    /**
     * Uses v from onCreateView, so calling this before the view is created would dereference a
     * null view.
     */
    public void init() {
        initializeAnnounceFragmentUI();
    }

}
