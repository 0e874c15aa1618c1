/*
 * Shows one event as a cardslib card in one of two styles chosen by cardType: a program (PR) card
 * or an FR card. Callers must set the public fields (header, headerFont, cardType, and PRDetails
 * or EventInfo) before cardslib binds the views, because setupInnerViewElements reads them
 * directly. PR cards show a time range, an optional start-to-end date range and highlighted
 * weekdays. FR cards pull a date and time out of EventInfo. Tapping the card or its button opens
 * MainFRActivity for FR, or ProgramActivity with the program's prog_id for PR.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;

import it.gmariotti.cardslib.library.internal.Card;

public class EventsCard extends Card {

    private Context contxt;
    public Typeface headerFont;
    public String header;
    public String EventInfo;
    public PRInfo PRDetails;
    public int cardType;

    /**
     * Parallel to daysIconsArray: index i here names the day whose label view is
     * daysIconsArray[i], so both arrays must keep the same Sunday-first order.
     */
    private String[] daysArray = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private int[] daysIconsArray = {R.id.sunTxt, R.id.monTxt, R.id.tuesTxt, R.id.wedTxt, R.id.thursTxt, R.id.friTxt, R.id.satTxt};

    /**
     * Installs the click listener but no background, so a caller passing a custom layout also
     * chooses its own background.
     */
    public EventsCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init(context);
    }

    /**
     * Uses the default events layout and adds the shadow drawable as the card background.
     */
    public EventsCard(final Context context) {
        this(context, R.layout.events_card_layout);
        setBackgroundResource(context.getResources().getDrawable(R.drawable.shadow_191541));
    }

    /**
     * The listener reads cardType and PRDetails when the tap happens, not when it is installed, so
     * they may be set after construction. A cardType matching neither constant makes the tap do
     * nothing.
     */
    private void init(final Context cont) {
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                if(cardType == MyMV.CARD_TYPE_FR) {
                    Intent i = new Intent(cont, MainFRActivity.class);
                    cont.startActivity(i);
                }
                else if(cardType == MyMV.CARD_TYPE_PR) {
                    // A PR card needs a non-null PRDetails here, and its prog_id reaches
                    // ProgramActivity as the "event_id" extra.
                    String eventId = PRDetails.prog_id;
                    Intent i = new Intent(cont, ProgramActivity.class);
                    i.putExtra("event_id", eventId);
                    cont.startActivity(i);
                }
            }
        });
    }

    @Override
    public void setupInnerViewElements(final ViewGroup parent, View view){
        final TextView headerTxt = (TextView)view.findViewById(R.id.eventsCardTitleText);
        TextView dateTimeText = (TextView)view.findViewById(R.id.frprDateTimeText);
        TextView prStartDate = (TextView)view.findViewById(R.id.frprStartDate);
        TextView prEndDate = (TextView)view.findViewById(R.id.frprEnDateDate);
        ImageView imgArrow = (ImageView)view.findViewById(R.id.frprImgDownArrow);
        ImageView imgCalender = (ImageView)view.findViewById(R.id.frprCalenderImg);

        headerTxt.setTypeface(headerFont);
        headerTxt.setText(header);

        // Repeats the card-level click routing, but starts the activity from the parent view's
        // context instead of the constructor's.
        Button EventInfoB = (Button)view.findViewById(R.id.fr_info_btn);
        EventInfoB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cardType == MyMV.CARD_TYPE_FR) {
                    Intent i = new Intent(parent.getContext(), MainFRActivity.class);
                    parent.getContext().startActivity(i);
                }
                else if(cardType == MyMV.CARD_TYPE_PR) {
                    String eventId = PRDetails.prog_id;
                    Intent i = new Intent(parent.getContext(), ProgramActivity.class);
                    i.putExtra("event_id", eventId);
                    parent.getContext().startActivity(i);
                }
            }
        });

        FrameLayout frLabelFrame = (FrameLayout)view.findViewById(R.id.FRCardFrame);

        // Any cardType other than PR falls into the FR layout below, which needs a non-null
        // EventInfo.
        if(cardType == MyMV.CARD_TYPE_PR) {

            frLabelFrame.setBackgroundColor(Color.parseColor("#009688"));

            String tempStartTime = PRDetails.start_time;
            // Dashes in stored times become colons for display, e.g. "09-30" shows as "09:30".
            tempStartTime = tempStartTime.replace("-", ":");
            String tempEndTime = PRDetails.end_time;
            tempEndTime = tempEndTime.replace("-", ":");
            String tempDaysOffered = PRDetails.pr_days;

            dateTimeText.setText(tempStartTime + " to " + tempEndTime);
            imgCalender.setVisibility(View.VISIBLE);
            prEndDate.setVisibility(View.VISIBLE);

            // Start date and arrow start hidden and are shown again below only for a multi-day
            // range.
            prStartDate.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);

            // The range is shown only if the first three slash-separated fields differ and the
            // whole strings differ, e.g. "1/2/3" and "1/2/4" show both dates, while "1/2/3" and
            // "1/2/3" show only the end date.
            if(!SingleDayProgram(PRDetails.start_date, PRDetails.end_date) && !PRDetails.start_date.equals(PRDetails.end_date)) {
                prStartDate.setVisibility(View.VISIBLE);
                imgArrow.setVisibility(View.VISIBLE);
            }
            else {
                prStartDate.setVisibility(View.GONE);
                imgArrow.setVisibility(View.GONE);
            }


            prStartDate.setText(PRDetails.start_date);
            prEndDate.setText(PRDetails.end_date);

            // Matching uses String.contains and is case-sensitive, e.g. pr_days "Sunday, Tuesday"
            // turns the Sunday and Tuesday labels red and the other five grey.
            for(int i=0; i<7; i++) {
                if(tempDaysOffered.contains(daysArray[i])) {
                    ((TextView)view.findViewById(daysIconsArray[i])).setTextColor(Color.parseColor("#FC4349"));
                }
                else {
                    ((TextView)view.findViewById(daysIconsArray[i])).setTextColor(Color.parseColor("#D7DADB"));
                }
            }

            ((Button)view.findViewById(R.id.fr_info_btn)).setText("REGISTER");

        }
        else {

            // Takes the text before the first "?", splits it on ":", and reads field 4 as the date
            // and field 5 as the time. For example, "a:b:c:d:X:10-30?y" shows "X 10:30". Fewer
            // than six fields throws ArrayIndexOutOfBoundsException.
            String frDate = EventInfo.split("\\?")[0].split(":")[4];
            String frTime = EventInfo.split("\\?")[0].split(":")[5];
            frTime = frTime.replace("-", ":");

            frLabelFrame.setBackgroundColor(Color.parseColor("#78909C"));
            dateTimeText.setText(frDate + " " + frTime);
            ((Button)view.findViewById(R.id.fr_info_btn)).setText("BUY TICKET / DONATE");

            ((TextView)view.findViewById(R.id.sunTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.monTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.tuesTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.wedTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.thursTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.friTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)view.findViewById(R.id.satTxt)).setTextColor(Color.parseColor("#FFFFFF"));

            // FR cards have no date range or calendar, so all four range views are hidden.
            imgCalender.setVisibility(View.GONE);
            prEndDate.setVisibility(View.GONE);
            prStartDate.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);
        }



    }

    /**
     * Compares only the first three "/"-separated fields and ignores any extra fields. A date with
     * fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    private boolean SingleDayProgram(String StartDate, String EndDate) {
        String[] StartDateSeparated = StartDate.split("/");
        String[] EndDateSeparated = EndDate.split("/");

        if(StartDateSeparated[0].equals(EndDateSeparated[0]) && StartDateSeparated[1].equals(EndDateSeparated[1]) && StartDateSeparated[2].equals(EndDateSeparated[2]))
            return true;

        return false;
    }
}
