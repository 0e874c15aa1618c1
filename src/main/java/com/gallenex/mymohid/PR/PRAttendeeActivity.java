/*
 * Collects a student's registration for a program and passes it to MainPaymentFormActivity for
 * payment. The program title, id, times, fees, whether monthly payment is allowed and the month
 * count all arrive as intent extras, and contact details are prefilled from shared preferences.
 * Choosing one-time or recurring payment sets paymentType and the amount string. The register
 * button first validates the form through checkEntries and asks for a name in a dialog when none
 * is stored. sendRegData then saves the contact details, sets donation_type to 4 and starts the
 * payment screen with every collected value as an extra.
 */
package com.gallenex.mymohid.PR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;
import com.vi.swipenumberpicker.SwipeNumberPicker;

public class PRAttendeeActivity extends AppCompatActivity {


    private TextView uEmail;
    private TextView uPhone;
    private ScrollView prAttnScroll;
    private TextView studentName;
    /**
     * Stays 0 until a payment button is tapped or monthly payment is disallowed, and checkEntries
     * rejects 0.
     */
    private int paymentType=0;//0-undefined,1-onetime, 2-recurring
    /**
     * Month count from the "num_months" extra; it stays 0 when the extra is absent or is not an
     * integer.
     */
    private int numMonths=0;
    private String regName = "";
    private String regEmail = "";
    private String regPhone = "";
    /**
     * Amount sent to payment, held as a string: either the one-time fee, or the monthly fee times
     * numMonths for recurring.
     */
    private String amount = "";
    private String sname = "";
    private String sage = "";
    private String sgender = "";
    private String isRec = "";
    private String prog_fee_rec = "";
    private String prog_fee = "";
    private String progTitle = "";
    private String progId = "";
    private String recAllowed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_attendee_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Student Registration");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        prAttnScroll = (ScrollView) findViewById(R.id.prAttendeeScroll);
        //populate attendee ui
        initializePRattendeeUI();
    }

    private void initializePRattendeeUI() {

        FloatingActionButton pRBtn = (FloatingActionButton) findViewById(R.id.prgRegBtn);

        String startTime = getIntent().getStringExtra("start_time");
        String end_time = getIntent().getStringExtra("end_time");
        prog_fee=getIntent().getStringExtra("prog_fee_one_time");
        prog_fee_rec=getIntent().getStringExtra("prog_fee_monthly");
        recAllowed=getIntent().getStringExtra("rec_allowed");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is read as a string and parsed, and a parse failure is caught so numMonths
            // stays 0.
            if (extras.containsKey("num_months")) {
                try {
                    numMonths = Integer.parseInt(getIntent().getStringExtra("num_months"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        final SwipeNumberPicker number_picker = (SwipeNumberPicker) findViewById(R.id.prog_number_picker);
        final Button otBtn = (Button)findViewById(R.id.prog_one_time_btn);
        final Button rBtn = (Button)findViewById(R.id.prog_rec_btn);
        final TableRow recNumRow = (TableRow)findViewById(R.id.prog_recNumRow);
        studentName = (TextView)findViewById(R.id.programStudentNameTxt);

        // When monthly payment is disallowed, the recurring button is hidden and single payment is
        // preselected, so the user need not tap anything. A fee of exactly "0" also hides the
        // one-time button, but paymentType stays set.
        if(recAllowed.equalsIgnoreCase("N")){
            rBtn.setVisibility(View.GONE);
            paymentType=MyMV.SINGLE_PAYMENT;
            otBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            otBtn.setTextColor(Color.WHITE);
            amount=prog_fee;
            if(amount.equals("0")){
                otBtn.setVisibility(View.GONE);
            }
        }
        // The month row stays hidden until recurring is chosen. The picker only displays numMonths
        // and is disabled, so the count cannot be changed here.
        recNumRow.setVisibility(View.INVISIBLE);
        number_picker.setValue(numMonths,false);
        number_picker.setEnabled(false);
        number_picker.setArrowColor(getResources().getColor(R.color.colorAccent));

        progTitle = getIntent().getStringExtra("prog_title");
        progId = getIntent().getStringExtra("prog_id");

        pRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkEntries reloads regName from preferences, so the name dialog appears only
                // when no user name has been saved yet.
                if (checkEntries()) {
                    if(regName.equals("")){
                        showNameDialog();
                    }else{
                        sendRegData();
                    }
                }

            }
        });

        TextView titleText = (TextView)findViewById(R.id.progAttendeeTitle);
        titleText.setText(progTitle);
        TextView timmingText = (TextView)findViewById(R.id.prog_timmings);
        timmingText.setText(startTime+"\nto\n"+end_time);
        String feeStr;
        // The fee text lists both options only when rec_allowed is "Y" in any case; any other
        // value shows the one-time fee alone.
        if(recAllowed.equalsIgnoreCase("Y")){
            feeStr = "$"+prog_fee+" Single Payment\nOR\n$"+prog_fee_rec+" Monthly Payments";
        }else{
            feeStr = "Fee:\n$"+prog_fee;
        }
        TextView feeText = (TextView)findViewById(R.id.prog_fee);
        feeText.setText(feeStr);


        // Binds uEmail and uPhone, which checkEntries reads; this runs before any click can reach
        // checkEntries.
        populateSignInInfo();

        // The two buttons act as a toggle: each one highlights itself, clears the other, and
        // overwrites paymentType and amount.
        otBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                rBtn.setBackgroundColor(Color.TRANSPARENT);
                otBtn.setTextColor(Color.WHITE);
                rBtn.setTextColor(getResources().getColor(R.color.colorAccent));
                recNumRow.setVisibility(View.INVISIBLE);
                paymentType=MyMV.SINGLE_PAYMENT;
                amount =prog_fee;
            }
        });

        rBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otBtn.setBackgroundColor(Color.TRANSPARENT);
                rBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                otBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rBtn.setTextColor(Color.WHITE);
                recNumRow.setVisibility(View.VISIBLE);
                paymentType=MyMV.MULTIPLE_PAYMENT;
                // Integer arithmetic on the monthly fee; for example, a fee of "25" with 6 months
                // gives an amount of "150".
                int recInt = Integer.parseInt(prog_fee_rec);
                int totAmnt = recInt*numMonths;
                amount = ""+totAmnt;

            }
        });
    }


    /**
     * Confirming with an empty name opens a fresh dialog, so payment starts only with a non-empty
     * name, which is also saved as user_name. Touches outside the dialog do not dismiss it.
     */
    private void showNameDialog() {
        final View nameEntryView = getLayoutInflater().inflate(R.layout.name_alert, null);
        final EditText nameEntryText = (EditText) nameEntryView.findViewById(R.id.nameEntry);


        final AlertDialog nameEntryDialop = new AlertDialog.Builder(this)
                .setView(nameEntryView)
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String tempName = nameEntryText.getText().toString();
                        if (!tempName.equals("")) {
                            regName = tempName;
                            PreferenceManager.getDefaultSharedPreferences(PRAttendeeActivity.this).edit().putString("user_name", regName).commit();
                            sendRegData();
                        } else {
                            showNameDialog();
                        }
                    }
                })
                .create();
        nameEntryDialop.setCanceledOnTouchOutside(false);
        nameEntryDialop.show();

    }

    private void sendRegData() {

        // Contact details are saved so that populateSignInInfo prefills them next time.
        // donation_type is set to 4 in the same preference where the fundraising tabs write 2 and
        // 3.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name", regName).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email", regEmail).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_phone", regPhone).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("donation_type", 4).commit();

        Intent i = new Intent(getBaseContext(), MainPaymentFormActivity.class);
        i.putExtra("fragment_type",MyMV.FG_TYPE_PR_FEE);
        i.putExtra("payment_months",numMonths);
        i.putExtra("payment_type",paymentType);
        i.putExtra("payment_name",regName);
        i.putExtra("payment_email",regEmail);
        i.putExtra("payment_phone",regPhone);
        i.putExtra("payment_amount",amount);
        // is_rec carries the rec_allowed flag, not the chosen payment mode, which travels
        // separately as payment_type.
        i.putExtra("is_rec", recAllowed);
        i.putExtra("rec_amnt",prog_fee_rec);
        i.putExtra("prog_title",progTitle);
        i.putExtra("prog_id",progId);
        i.putExtra("student_name",sname);
        i.putExtra("student_age",sage);
        i.putExtra("student_gender",sgender);


        startActivity(i);
    }

    /**
     * Copies the current form values into the fields that sendRegData sends, then builds one
     * message listing every problem. Later messages start with a newline so they stack, and a
     * phone number or an email address alone is enough. Shows a toast and returns false when any
     * problem exists.
     */
    private boolean checkEntries() {
        //checks for if the following are available
        regName = PreferenceManager.getDefaultSharedPreferences(PRAttendeeActivity.this).getString("user_name","");
        regEmail = uEmail.getText().toString();
        regPhone = uPhone.getText().toString();
        sname = studentName.getText().toString();
        sage = ((TextView)findViewById(R.id.programAttendeeAgeTxt)).getText().toString();
        sgender = ((Spinner)findViewById(R.id.programAttendeeGenderSpinner)).getSelectedItem().toString();
        boolean validEntries = true;

        String message = "";
        if(sname.equals("")){
            message += "Student Name is missing";
        }
        if(regPhone.equals("")&&regEmail.equals("")){
            message += "\nPhone Number or Email Address missing";
        }
        if(paymentType==0){

            prAttnScroll.smoothScrollTo(0,prAttnScroll.getBottom());
            message += "\nSelect One-Time or Recurring Payment";
        }

        if(!message.equals("")){
            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
            validEntries = false;
        }
        return validEntries;
    }

    /**
     * Prefills email and phone from saved preferences; they are empty when nothing is stored.
     */
    private void populateSignInInfo() {
        uEmail = (TextView)findViewById(R.id.programRegEmailTxt);
        uPhone = (TextView)findViewById(R.id.programRegPhoneTxt);
        uEmail.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_email",""));
        uPhone.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_phone",""));
    }
}
