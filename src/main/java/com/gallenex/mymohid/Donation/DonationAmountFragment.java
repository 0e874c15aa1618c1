/*
 * Collects a donation amount, a one-time or recurring choice, a month count and the donor's name,
 * email and phone, then starts MainPaymentFormActivity with them. onResume calls
 * initializeDonateUI, which clears the stored values and binds every listener; it then calls
 * populateSignInInfo, which fills the donor fields from default SharedPreferences. When the
 * floating donate button is pressed, checkEntries copies the current widget values into the fields
 * and validates them. Only if that passes are the donor details saved back to preferences and
 * sent, with the category read from preferences, as Intent extras.
 */
package com.gallenex.mymohid.Donation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

public class DonationAmountFragment extends Fragment {
    private View v;
    /**
     * Set by the picker listener and overwritten from the picker in checkEntries, so the value
     * sent is whatever the picker shows at submit time.
     */
    private int numMonths = 0;
    /**
     * Zero means neither one-time nor recurring has been chosen, and checkEntries rejects it.
     */
    private int paymentType = 0;
    private String donorName = "";
    private String donorEmail = "";
    private String donorPhone = "";
    /**
     * Read from othrTxt, so a preset button and typed text both end up here through the same
     * field.
     */
    private String amount = "";

    private ScrollView donationView;
    private EditText othrTxt;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button otBtn;
    private Button rBtn;
    private SwipeNumberPicker swipeNumberPicker;
    private TableRow recNumRow;
    private TextView uName;
    private TextView uEmail;
    private TextView uPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.donate_fragment, container, false);
        return v;
    }

    /**
     * Runs on every resume, so a returning user starts with cleared values and freshly bound
     * listeners; only the donor fields come back, from preferences.
     */
    private void initializeDonateUI() {
        numMonths = 0;
        paymentType = 0;
        donorName = "";
        donorEmail = "";
        donorPhone = "";
        amount = "";

        recNumRow = (TableRow) v.findViewById(R.id.recNumRow);
        swipeNumberPicker = (SwipeNumberPicker) v.findViewById(R.id.number_picker);
        // Month selection stays hidden until the recurring button is tapped.
        recNumRow.setVisibility(View.INVISIBLE);

        btn1 = (Button) v.findViewById(R.id.donate_btn1);
        btn2 = (Button) v.findViewById(R.id.donate_btn2);
        btn3 = (Button) v.findViewById(R.id.donate_btn3);
        btn4 = (Button) v.findViewById(R.id.donate_btn4);
        othrTxt = (EditText) v.findViewById(R.id.othrTxt);
        otBtn = (Button) v.findViewById(R.id.one_time_btn);
        rBtn = (Button) v.findViewById(R.id.rec_btn);

        otBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                rBtn.setBackgroundColor(Color.TRANSPARENT);
                otBtn.setTextColor(Color.WHITE);
                rBtn.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                recNumRow.setVisibility(View.INVISIBLE);
                // The one-time button also hides the month row, but numMonths is still read from
                // the picker on submit.
                paymentType = MyMV.SINGLE_PAYMENT;
            }
        });

        rBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otBtn.setBackgroundColor(Color.TRANSPARENT);
                rBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                otBtn.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                rBtn.setTextColor(Color.WHITE);

                recNumRow.setVisibility(View.VISIBLE);
                paymentType = MyMV.MULTIPLE_PAYMENT;
            }
        });

        // Tapping or focusing the free-text amount clears the preset highlight but keeps the text
        // already in the box.
        othrTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDonationButton();
            }
        });

        othrTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                resetDonationButton();
            }
        });


        // One listener is shared by all four preset buttons; it highlights the tapped one after
        // clearing the others.
        View.OnClickListener donateOCL = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetDonationButton();
                    Button button = (Button) view;
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.selected_amount);
                    // The label without its dollar sign becomes the amount text, so a label of
                    // "$50" puts "50" in othrTxt.
                    othrTxt.setText(button.getText().toString().replace("$",""));
                }
        };

        swipeNumberPicker.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue) {
                // Returning true accepts the new value after the picker's text has been set to it.
                view.setText(Integer.toString(newValue));
                numMonths = newValue;
                return true;
            }
        });

        btn1.setOnClickListener(donateOCL);
        btn2.setOnClickListener(donateOCL);
        btn3.setOnClickListener(donateOCL);
        btn4.setOnClickListener(donateOCL);

        FloatingActionButton dntBtn = (FloatingActionButton) v.findViewById(R.id.donate_button);
        dntBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved or launched unless validation passes; checkEntries shows its
                // own Toast on failure.
                if (checkEntries()) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("user_name", donorName)
                            .commit();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("user_email", donorEmail)
                            .commit();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("user_phone", donorPhone)
                            .commit();

                    // The category name and id come from preferences stored elsewhere and default
                    // to empty strings when absent.
                    Intent i = new Intent(getContext(), MainPaymentFormActivity.class);
                    i.putExtra("fragment_type", MyMV.FG_TYPE_DONATION);
                    i.putExtra("payment_type", paymentType);
                    i.putExtra("payment_name", donorName);
                    i.putExtra("payment_email", donorEmail);
                    i.putExtra("payment_phone", donorPhone);
                    i.putExtra("payment_amount", amount);
                    i.putExtra("payment_months", numMonths);
                    i.putExtra("payment_category", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("donation_cat", ""));
                    i.putExtra("payment_category_id", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("donation_cat_id",""));
                    getContext().startActivity(i);
                }
            }
        });
        // Must run before any submit, because checkEntries reads uName, uEmail and uPhone, which
        // are assigned only here.
        populateSignInInfo();
    }

    /**
     * Returns true when entries are acceptable. As a side effect it copies the current widget
     * values into the fields the launch code sends.
     */
    private boolean checkEntries() {
        boolean ret = true;
        String errMsg = "";

        amount = othrTxt.getText().toString();
        donorName = uName.getText().toString();
        donorEmail = uEmail.getText().toString();
        donorPhone = uPhone.getText().toString();
        numMonths = swipeNumberPicker.getValue();


        // An empty amount yields only the amount message. Otherwise the checks add up, so a
        // missing name plus no payment type gives "Name missing\nSelect One-Time or Recurring
        // Payment".
        if (amount.equals("")) {
            errMsg = "Select or Enter a Donation Amount";
        } else {
            if (donorName.equals("")) {
                errMsg += "Name missing";
            }
            // Either contact method is enough; the check fails only when both are empty.
            if (donorPhone.equals("") && donorEmail.equals("")) {
                errMsg += "\nPhone Number or Email Address missing";
            }
            if (paymentType == 0) {
                errMsg += "\nSelect One-Time or Recurring Payment";
            }
        }

        if (!errMsg.equals("")) {
            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
            ret = false;
        }
        return ret;
    }

    /**
     * Prefills the donor fields with what the last successful submit saved, or empty text on first
     * use.
     */
    private void populateSignInInfo() {
        uName = (TextView) v.findViewById(R.id.uname);
        uEmail = (TextView) v.findViewById(R.id.emailText);
        uPhone = (TextView) v.findViewById(R.id.phoneText);
        uPhone.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone",""));
        uName.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name",""));
        uEmail.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email",""));
    }

    /**
     * Restores all four preset buttons to a transparent background and black text, undoing the
     * selected style.
     */
    private void resetDonationButton() {
        btn1.setBackground(getResources().getDrawable(R.color.transparent));
        btn2.setBackground(getResources().getDrawable(R.color.transparent));
        btn3.setBackground(getResources().getDrawable(R.color.transparent));
        btn4.setBackground(getResources().getDrawable(R.color.transparent));
        btn1.setTextColor(Color.parseColor("#000000"));
        btn2.setTextColor(Color.parseColor("#000000"));
        btn3.setTextColor(Color.parseColor("#000000"));
        btn4.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UI is rebuilt here rather than in onCreateView, so it also resets after returning
        // from the payment form.
        initializeDonateUI();
    }
}
