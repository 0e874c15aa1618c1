/*
 * Fills a fundraising ticket payment summary from the stored "fr_details" preference and the
 * hosting activity's "final_order" and "order_total" intent extras. Order entries fill fixed table
 * rows, rows without a positive amount are hidden, and a confirmation message is handed back to
 * MainPaymentFormActivity.
 */
package com.gallenex.mymohid.FR;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;

public class FRPaymentFragment extends Fragment {

    private View v;
    /**
     * The three arrays are parallel: index i gives the label, price and row views for the i-th
     * order entry, so they must keep the same order and length.
     */
    private int[] frPurchasedTickets = new int[]{R.id.frtpt1, R.id.frtpt2, R.id.frtpt3, R.id.frtpt4};
    private int[] frPurchasedPrice = new int[]{R.id.frtamnt1, R.id.frtamnt2, R.id.frtamnt3, R.id.frtamnt4};
    private int[] frPurchasedRows = new int[]{R.id.frtpr1, R.id.frtpr2, R.id.frtpr3, R.id.frtpr4};


    public FRPaymentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        v = inflater.inflate(R.layout.fr_ticket_payment_fragment, container, false);
        // Runs after inflation because initializeFRPayment looks up every view through v.
        initializeFRPayment();
        return v;
    }

    private void initializeFRPayment() {
        //initialize fundraising payment

        String frTitle = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("fr_details", "").split("\\?")[0].split(":")[0];

        final TextView title = (TextView) v.findViewById(R.id.frtktPurchaseTitle);
        title.setText(frTitle);
        // Without both extras only the title is shown and no confirmation message is set on the
        // activity.
        if (!getActivity().getIntent().hasExtra("final_order") || !getActivity().getIntent().hasExtra("order_total"))
            return;//insufficient parameters

        final String order = getActivity().getIntent().getExtras().getString("final_order");
        // The order is a '|'-separated list of "label:amount" entries; the loop reads exactly the
        // first four, so the order needs at least four.
        String[] orderArr = order.split("\\|");


        for (int i = 0; i < 4; i++) {
            // For an entry like "Adult:12.5" the label becomes "Adult" and the amount 12.5.
            float totalAmount = Float.parseFloat(orderArr[i].split(":")[1]);

            TextView eachText = (TextView) v.findViewById(frPurchasedTickets[i]);
            eachText.setText(orderArr[i].split(":")[0]);
            // A zero or negative amount hides the whole row instead of showing a price.
            if (totalAmount > 0.0) {
                TextView amountText = (TextView) v.findViewById(frPurchasedPrice[i]);
                amountText.setText("$" + totalAmount);
            } else {
                TableRow tableRow = (TableRow) v.findViewById(frPurchasedRows[i]);
                tableRow.setVisibility(View.GONE);
            }

        }
        TextView totalTv = (TextView) v.findViewById(R.id.frtotalT);
        totalTv.setText("$" + getActivity().getIntent().getExtras().getFloat("order_total"));
        // The message uses HTML tags for line breaks and bold text around the title.
        String confirmDialogMsg = "Ticket Purchase for <br/><b>" + frTitle + "</b><br/>total price :$" + getActivity().getIntent().getExtras().getFloat("order_total");
        ((MainPaymentFormActivity) getActivity()).setConfirmStr(confirmDialogMsg);
        Log.d("MMHD", "FINAL_ORDER:[" + orderArr.length + "]" + order);

    }

}
