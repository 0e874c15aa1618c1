/*
 * Builds the lower part of the home screen: it inflates the layout, puts an announcements fragment
 * into its container, and adds event cards below. The cards come from the host activity's pending
 * fundraiser text and the update helper's program list. The fundraiser card, when present, comes
 * first, then one card per program in list order. Each card's view is made by a CardArrayAdapter
 * and added straight into a LinearLayout, so all cards are laid out at once. The host must be a
 * HomeActivity, or the cast throws.
 */
package com.gallenex.mymohid;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallenex.mymohid.Announcements.AnnouncementHomeScreenFragment;
import com.gallenex.mymohid.CustomCards.EventsCard;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.MyMV;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;

public class DefaultHomeScreenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.default_home_screen_fragment, container, false);
        // The announcements fragment is added as a child of this fragment, and replace keeps
        // repeated view creation from stacking copies in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.homeAnnounceContainer, new AnnouncementHomeScreenFragment())
                .commit();
        HomeActivity home = (HomeActivity) getActivity();
        ArrayList<Card> cards = new ArrayList<>();

        String frInfo = home.getTempFRInfo();
        // An empty string means there is no fundraiser to show; the call needs a non-null string,
        // because equals is called on it.
        if (!frInfo.equals("")) {
            EventsCard card = new EventsCard(home);
            card.cardType = MyMV.CARD_TYPE_FR;
            card.EventInfo = frInfo;
            // The header is the text before the first '?' and then before the first ':'. For
            // example, "Spring Iftar:502:General Fund?Gold:30" gives "Spring Iftar".
            card.header = frInfo.split("\\?")[0].split(":")[0];
            card.headerFont = home.getRobotoCond();
            cards.add(card);
        }

        for (PRInfo pr : UpdateHelper.getInstance(home).getPrInfoList()) {
            EventsCard card = new EventsCard(home);
            card.cardType = MyMV.CARD_TYPE_PR;
            card.PRDetails = pr;
            card.header = pr.prog_title;
            card.headerFont = home.getRobotoCond();
            cards.add(card);
        }

        CardArrayAdapter adapter = new CardArrayAdapter(home, cards);
        LinearLayout list = (LinearLayout) v.findViewById(R.id.homeEventsList);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, and the
            // list is passed as parent so layout params resolve against it.
            list.addView(adapter.getView(i, null, list));
        }
        return v;
    }
}
