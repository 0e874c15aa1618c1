/*
 * Shows the list of programs as expandable cards. onCreate loads fonts from assets and tints the
 * action bar's up arrow. onResume calls initializeProgramsUI, which pulls the PRInfo list from
 * UpdateHelper and builds a fresh card list on every resume. Each PRInfo becomes a ProgramCard
 * paired with a CustomExpandCard that holds the same PRInfo. Tapping anywhere on a card expands
 * it, and expand/collapse listeners swap an arrow image between up and down.
 */
package com.gallenex.mymohid.PR;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;

import com.gallenex.mymohid.CustomCards.ProgramCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Iterator;

public class ProgramActivity extends AppCompatActivity {

    private Typeface robotoCond;
    private Typeface robotoCondB;
    private Typeface robotoThin;
    private Typeface robotoMed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs_layout);
        // The fonts are loaded once per activity creation and shared by every card built on later
        // resumes.
        robotoCond = Typeface.createFromAsset(getAssets(),"RobotoCondensed-Regular.ttf");
        robotoCondB = Typeface.createFromAsset(getAssets(),"RobotoCondensed-Bold.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
        robotoMed = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        getSupportActionBar().setTitle("Programs");
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its color with colorAccent.
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * Builds a new card list on each call. When getPrInfoList is empty, no adapter is created and
     * the list view keeps whatever it had before.
     */
    private void initializeProgramsUI() {

        ArrayList<Card> cards = new ArrayList<>();
        ArrayList<PRInfo> tempPRInfo=UpdateHelper.getInstance(this).getPrInfoList();
        Iterator<PRInfo> iter = tempPRInfo.iterator();
        if(!tempPRInfo.isEmpty()){
            while (iter.hasNext()) {
                PRInfo tempProg = iter.next();
                String tempPrTitle = tempProg.prog_title;
                // The header shows the program title in the regular condensed font, and the card
                // keeps the full PRInfo.
                final ProgramCard card = new ProgramCard(ProgramActivity.this,R.layout.program_card_layout);
                card.pHeader=tempPrTitle;
                card.progInfo=tempProg;
                card.headerFont = robotoCond;
                // The expanded section gets the same PRInfo and uses the bold condensed font for
                // its headings.
                CustomExpandCard expand = new CustomExpandCard(ProgramActivity.this);
                expand.progDetails = tempProg;
                expand.headingsFont = robotoCondB;

                card.addCardExpand(expand);
                // This is looked up on the whole activity, not inside the card's own view, so it
                // finds the first prgExpandBtn in the current hierarchy. Every card's listeners
                // then change that one button.
                final ImageButton ceb = (ImageButton)findViewById(R.id.prgExpandBtn);
                // CardElementUI.CARD makes the whole card surface the expand trigger, and
                // highlightView(false) turns off the tap highlight.
                ViewToClickToExpand viewToClickToExpand= ViewToClickToExpand.builder().highlightView(false).setupCardElement(ViewToClickToExpand.CardElementUI.CARD);
                card.setViewToClickToExpand(viewToClickToExpand);
                card.setOnExpandAnimatorStartListener(new Card.OnExpandAnimatorStartListener() {
                    @Override
                    public void onExpandStart(Card card) {
                        ceb.setImageResource(R.drawable.arrow_red_up);
                    }
                });
                card.setOnCollapseAnimatorStartListener(new Card.OnCollapseAnimatorStartListener() {
                    @Override
                    public void onCollapseStart(Card card) {
                        ceb.setImageResource(R.drawable.arrow_red_down);
                    }
                });

                // The card is added only after its expand section and listeners are attached, so
                // the adapter receives fully configured cards.
                cards.add(card);
            }

            CardArrayAdapter mCardArrayAdapter =  new CardArrayAdapter(ProgramActivity.this,cards);
            CardListView listView = (CardListView) this.findViewById(R.id.myList);
            // Setting the adapter is skipped when the layout has no myList view.
            if (listView!=null){
                listView.setAdapter(mCardArrayAdapter);
            }
        }
    }

    /**
     * Flips the header's extra button between the down and up arrows. Any other drawable, such as
     * none set, becomes the down arrow.
     */
    private void toggleHeaderBtn(CardHeader header) {
        int currentBtn = header.getOtherButtonDrawable();
        if (currentBtn ==R.drawable.arrow_red_down)
        {
            header.setOtherButtonDrawable(R.drawable.arrow_red_up);
        }
        else
        {
            header.setOtherButtonDrawable(R.drawable.arrow_red_down);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rebuilding here, including on the first resume after onCreate, means the list shows the
        // latest PRInfo data each time the activity returns.
        initializeProgramsUI();
    }
}
