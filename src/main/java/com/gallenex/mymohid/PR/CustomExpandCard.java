/*
 * Supplies the expanded part of a program card from the programs_inner_expand layout, filled from
 * progDetails and styled with headingsFont. Callers must set both before the card is expanded,
 * since setupInnerViewElements reads them. It shows the days, fee text and extra details, wires a
 * register button that opens PRAttendeeActivity with the program's fields as extras, and wires a
 * share button that sends a plain-text summary through a chooser.
 */
package com.gallenex.mymohid.PR;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallenex.mymohid.R;

import it.gmariotti.cardslib.library.internal.CardExpand;

public class CustomExpandCard extends CardExpand{
    /**
     * Read on each setup and again by both click listeners when clicked, so the register extras
     * reflect its fields at click time.
     */
    public PRInfo progDetails;
    Context cntxt;
    /**
     * Applied to the heading text views each time the inner view is set up.
     */
    public Typeface headingsFont;

    public CustomExpandCard(Context context) {
        super(context, R.layout.programs_inner_expand);
        // Kept for reading the masjid name string and for starting the share chooser.
        cntxt = context;
    }

    // Fills the expanded area with the program details
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // A null view means there is nothing to fill, so no text or listeners are set.
        if (view != null) {
            ImageButton shareBtn = (ImageButton) view.findViewById(R.id.shareProgDetails);
            final String m_name = cntxt.getResources().getString(R.string.masjid_name);
            Button prRegBtn = (Button) view.findViewById(R.id.prRegBtn);
            TextView daysOffered = (TextView) view.findViewById(R.id.daysOfferedTextView);
            TextView feeText = (TextView) view.findViewById(R.id.feeDetailsText);
            ((TextView) view.findViewById(R.id.daysOfferedTitleText)).setTypeface(headingsFont);
            String tempDaysOffered = progDetails.pr_days;
            daysOffered.setText(tempDaysOffered);
            ((TextView) view.findViewById(R.id.daysOfferedTitleText)).setTypeface(headingsFont);
            // For pr_fee "50" the text starts "$50 (One Time)"; when is_rec equals "Y" in any
            // case, a monthly option such as "OR $20/month for 3 months" is appended on new lines.
            String tempFeeTxt = "$" + progDetails.pr_fee + " (One Time)";
            if (progDetails.is_rec.equalsIgnoreCase("Y"))
                tempFeeTxt = tempFeeTxt + "\nOR\n$" + progDetails.rec_amount + "/month for " + progDetails.rec_months + " months";
            feeText.setText(tempFeeTxt);
            ((TextView) view.findViewById(R.id.detailsHeadingText)).setTypeface(headingsFont);
            ((TextView) view.findViewById(R.id.detailsTextView)).setText(progDetails.pr_adl_info);

            /**
             * OnclickListener for the register button
             */
            View.OnClickListener PR_OCL = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Fee and recurrence values go out as stored in progDetails; rec_allowed
                    // carries the raw is_rec value.
                    Intent i = new Intent(getContext(), PRAttendeeActivity.class);
                    i.putExtra("prog_title", progDetails.prog_title);
                    i.putExtra("prog_id", progDetails.prog_id);
                    i.putExtra("start_time", progDetails.start_time);
                    i.putExtra("end_time", progDetails.end_time);
                    i.putExtra("prog_fee_one_time", progDetails.pr_fee);
                    i.putExtra("prog_fee_monthly", progDetails.rec_amount);
                    i.putExtra("num_months", progDetails.rec_months);
                    i.putExtra("rec_allowed", progDetails.is_rec);
                    getContext().startActivity(i);
                }
            };
            // Built once during setup, so it reflects progDetails at that moment and reuses the
            // same fee text shown on screen.
            final String sharingDetails = m_name + ":\n" + progDetails.prog_title + ":Timing [" + progDetails.start_time + " to " + progDetails.end_time + "]\nDays [" + tempDaysOffered + "]\nFee [" + tempFeeTxt + "]";
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, m_name + ":" + progDetails.prog_title);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingDetails);
                    // Starts through the stored context, while registration uses getContext(); the
                    // chooser lets the user pick the app to share with.
                    cntxt.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            prRegBtn.setOnClickListener(PR_OCL);
        }

    }
    }
