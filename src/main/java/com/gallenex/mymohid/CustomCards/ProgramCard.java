/*
 * Expandable card that shows a program's title, fee, time range and date or date range. The caller
 * sets pHeader, headerFont and progInfo before binding. When the views are bound, each value is
 * read from progInfo and formatted, with dates expected as month/day/year strings.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;

public class ProgramCard extends Card {

    public Typeface headerFont;
    private Context contxt;
    public String pHeader;
    public String prFee;
    public PRInfo progInfo;
    String [] Months = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public ProgramCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public ProgramCard(Context context) {
        this(context, R.layout.program_card_layout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view){

        // Makes the whole card view the tap target that toggles expansion.
        ViewToClickToExpand viewToClickToExpand = ViewToClickToExpand.builder().setupView(view);
        setViewToClickToExpand(viewToClickToExpand);

        // prFee is reset from progInfo on each bind, so binding the card again never stacks the
        // "$" prefix.
        prFee = progInfo.pr_fee;

        // An empty fee or exactly "0" shows "Free". Any other value gets a dollar prefix, so "25"
        // becomes "$25" and "0.00" becomes "$0.00".
        if(prFee.equals("") || prFee.equals("0")) {
            prFee = "Free";
        } else {
            prFee = "$" + prFee;
        }

        TextView ht = (TextView)view.findViewById(R.id.prgTitleText);
        TextView txtTime = (TextView)view.findViewById(R.id.prgTimeTxt);
        TextView txtDate = (TextView)view.findViewById(R.id.prgDateTxt);

        ht.setTypeface(headerFont);
        ht.setText(pHeader);
        String tempStartTime = progInfo.start_time;
        String tempEndTime = progInfo.end_time;

        // The leading space separates the text from whatever precedes it in the layout.
        txtTime.setText(" " + tempStartTime + " to " + tempEndTime);

        // Dates are stored as month/day/year
        String [] StartDateSeparated = progInfo.start_date.split("/");
        String [] EndDateSeparated = progInfo.end_date.split("/");


        // Matching dates show a single date, and different dates show a "to" range.
        if(!SingleDayProgram(progInfo.start_date, progInfo.end_date)) {
            // The month number minus one indexes Months, so "3" gives "Mar". Each date needs at
            // least three slash-separated parts.
            txtDate.setText( Months[Integer.parseInt(StartDateSeparated[0])-1] + " " + StartDateSeparated[1] + ", " +  StartDateSeparated[2] + " to " + Months[Integer.parseInt(EndDateSeparated[0])-1] + " " + EndDateSeparated[1] + ", " + EndDateSeparated[2] );
        }
        else {
            txtDate.setText( Months[Integer.parseInt(StartDateSeparated[0])-1] + " " + StartDateSeparated[1] + ", " + StartDateSeparated[2]);
        }

        ((TextView)view.findViewById(R.id.prFeeText)).setText(prFee);
    }

    /**
     * Compares month, day and year as strings, so "03" and "3" count as different days.
     */
    private boolean SingleDayProgram(String StartDate, String EndDate) {
        String[] StartDateSeparated = StartDate.split("/");
        String[] EndDateSeparated = EndDate.split("/");

        if(StartDateSeparated[0].equals(EndDateSeparated[0]) && StartDateSeparated[1].equals(EndDateSeparated[1]) && StartDateSeparated[2].equals(EndDateSeparated[2]))
            return true;

        return false;
    }
}
