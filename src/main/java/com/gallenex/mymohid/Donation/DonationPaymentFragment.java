/*
 * Shows a summary of a donation from its fragment arguments: the category, a one-time or monthly
 * description, and the amount as both line item and total. It then builds a short HTML-tagged
 * confirmation text and hands it to the hosting activity through setConfirmStr. All of this runs
 * once, in onCreateView.
 */
package com.gallenex.mymohid.Donation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;

public class DonationPaymentFragment extends Fragment {
    private View v;
    public DonationPaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.donation_payment_fragment, container, false);
        initializeDonationPaymentUI();
        return v;
    }

    private void initializeDonationPaymentUI() {
        // The arguments must carry these keys; the values mirror the extras DonationAmountFragment
        // puts in its Intent.
        int type = getArguments().getInt("payment_type");
        String amount = getArguments().getString("payment_amount");
        int months = getArguments().getInt("payment_months");
        String category = getArguments().getString("payment_category");

        // If the type matches neither payment constant, msg stays empty and the subtitle and
        // confirmation show only the category.
        String msg = "";
        String confirmDialogMsg = "";

        TextView donationCatTitle = (TextView) v.findViewById(R.id.donationCatTitle);
        donationCatTitle.setText(category);

        // 1 = one-time, 2 = recurring
        if (type == MyMV.SINGLE_PAYMENT) {
            msg = "Single payment of $" + amount;
        } else if (type == MyMV.MULTIPLE_PAYMENT) {
            // With amount "25" and months 6 this reads "Monthly payment of $25 /month for 6
            // months".
            msg = "Monthly payment of $" + amount + " /month for " + months + " months";
        }

        TextView donationCatSubtitle = (TextView) v.findViewById(R.id.donationCatSubtitle);
        donationCatSubtitle.setText(msg);

        TextView donationCategory = (TextView) v.findViewById(R.id.donation_category);
        donationCategory.setText(category);

        TextView donationAmount = (TextView) v.findViewById(R.id.donation_amount);
        donationAmount.setText("$" + amount);

        TextView totalDonationAmount = (TextView) v.findViewById(R.id.total_donation_amount);
        // The total equals the single amount shown, not amount times months.
        totalDonationAmount.setText("$" + amount);

        // The text uses br and b tags, so the receiver is expected to render it as HTML.
        confirmDialogMsg += "Donation for <br/><b>" + category + "</b><br/>" + msg;
        ((MainPaymentFormActivity) getActivity()).setConfirmStr(confirmDialogMsg);
    }
}
