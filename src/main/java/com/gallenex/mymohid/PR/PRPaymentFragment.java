/*
 * Fills the program-fee payment screen from the fragment's arguments and passes a confirmation
 * message up to the host activity. onCreateView inflates the layout before filling it, so the view
 * lookups have something to find. The fragment needs its arguments set, and its host must be a
 * MainPaymentFormActivity for the final cast to work.
 */
package com.gallenex.mymohid.PR;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;

public class PRPaymentFragment extends Fragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.program_fee_payment_fragment, container, false);
        initializePRPaymentUI();
        return v;
    }

    private void initializePRPaymentUI() {
        ((TextView) v.findViewById(R.id.feePurchaseTitle)).setText(getArguments().getString("program_title"));
        String typeMsg;
        String amountStr;
        // Only SINGLE_PAYMENT shows payment_amount, and any other payment_type is treated as
        // monthly, using rec_amount and payment_months. For example, 6 months at "25" gives "$25"
        // and "Monthly for\n6 months". Both fee fields always get the same amount string.
        if(getArguments().getInt("payment_type")==MyMV.SINGLE_PAYMENT){
            typeMsg = "Single Payment";
            amountStr = "$"+ getArguments().getString("payment_amount");
            ((TextView) v.findViewById(R.id.classFee)).setText(amountStr);
            ((TextView) v.findViewById(R.id.classFeeTotalTxt)).setText(amountStr);
        } else {
            typeMsg = "Monthly for\n" + getArguments().getInt("payment_months") + " months";
            amountStr = "$" + getArguments().getString("rec_amount");
            ((TextView) v.findViewById(R.id.classFee)).setText(amountStr);
            ((TextView) v.findViewById(R.id.classFeeTotalTxt)).setText(amountStr);
        }
        ((TextView) v.findViewById(R.id.paymentTypeTxt)).setText(typeMsg);

        // The message is HTML-style markup, with <br/> and <b> tags, so the activity is expected
        // to render it as HTML; in the monthly case typeMsg also carries a raw newline.
        String confirmDialogMsg = "Registration for <br/><b>" + getArguments().getString("program_title")
                + "</b><br/>" + amountStr + " " + typeMsg;
        ((MainPaymentFormActivity)getActivity()).setConfirmStr(confirmDialogMsg);
    }
}
