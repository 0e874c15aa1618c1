/*
 * Collects card payment details for four kinds of transaction (donation, fundraiser donation,
 * fundraiser ticket and program registration), asks the user to confirm, and posts the fields
 * form-encoded to a server address kept in default shared preferences. onCreate binds the views
 * and attaches the card-number formatter. Each onResume rewires the payment-method buttons, then
 * updateFragment uses the "fragment_type" extra to fill the transaction fields and swap in the
 * matching summary fragment. The main button validates the entries and opens a dialog whose submit
 * button calls sendPayment. sendPayment picks a builder by the "donation_type" preference; every
 * builder starts from populateBasicParams and ends in postURLdata. processTransactionResult reuses
 * the dialog's views, so it only works after showConfirmationDialog and sendPayment have run.
 */
package com.gallenex.mymohid;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.gallenex.mymohid.Donation.DonationPaymentFragment;
import com.gallenex.mymohid.FR.FRPaymentFragment;
import com.gallenex.mymohid.PR.PRPaymentFragment;
import com.gallenex.mymohid.Utils.HttpPOSTHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MainPaymentFormActivity extends AppCompatActivity {

    /**
     * Month count for a recurring donation, taken from the "payment_months" extra; sent as
     * number_of_months only when paymentType equals MyMV.MULTIPLE_PAYMENT.
     */
    protected int numMonths = 0;
    /**
     * Set by the donation and program paths from the "payment_type" extra; every builder compares
     * it with MyMV.MULTIPLE_PAYMENT to decide between one payment and a recurring one.
     */
    private int paymentType = 0;

    /**
     * Donor contact fields come from intent extras in the donation and program paths, and from
     * stored preferences in the ticket path; donorName is later split into name parts for the
     * request.
     */
    private String donorName = "";
    private String donorEmail = "";
    private String donorPhone = "";
    private String amount = "";
    private String category = "";
    /**
     * Starts as "0" and is replaced only by updateDonationInfo, so the program registration
     * request carries "0" unless a donation path has set it.
     */
    private String category_id = "0";
    private String frTicketFinalOrder = "";
    /**
     * The PR-suffixed fields and the student fields are filled only by updatePRInfo and feed
     * sendPRRegistration and the registration success message.
     */
    private int numMonthsPR = 0;
    private String amountPR = "";
    private String isRecurringPR = "N";
    private String monthlyFeePR = "";
    private String progTitle = "";
    private String studentName = "";
    private String studentGender = "";
    private String studentAge = "";

    private String progId = "";
    private Spinner cSpinner;
    private Spinner ySpinner;
    private Spinner mSpinner;
    private EditText ccNameT;
    private EditText ccTxt;
    private EditText cvvTxt;
    private RelativeLayout ccRL;
    private Button mainPaymentBtn;
    private ImageButton ccPayBtn;
    private ImageButton paypalPayBtn;
    private ImageButton scanPayBtn;
    private TableRow pMethodsRow;
    private ScrollView mainSV;
    /**
     * Chosen payment method: 0 none yet, 1 card scan, 2 paypalPayBtn, 3 manual card entry; read by
     * initializePaymentView and checkPaymentEntries.
     */
    private int currentBtn = 0;

    private AlertDialog transDetailsDialog;

    private TextView transDetailsTxt;
    private TextView transDetailHeader;
    private Button cancelBtn;
    private Button submitBtn;
    private CircularProgressView waitBar;
    /**
     * HTML text for the confirmation dialog, rendered with Html.fromHtml; it stays empty unless
     * setConfirmStr is called before the dialog opens.
     */
    private String confirmStr = "";
    private View waitSep;

    /**
     * Set from the "fragment_type" extra; besides choosing the fragment, it chooses the wording of
     * the success message in processTransactionResult.
     */
    private int fragment_type = 0;

    /**
     * Fundraiser details: the ticket path fills them from the "fr_details" preference, and the
     * donation path copies category and category id into the two category fields.
     */
    private String frTitle = "";
    private String fr_id = "";
    private String frDonation_category = "";
    private String frDonation_category_id = "";
    private Typeface robotoCond;
    private Typeface robotoCondB;
    private Typeface robotoThin;
    private Typeface robotoMed;

    /**
     * Card background images indexed by the card spinner position and by getCType's result; index
     * 4 reuses the first image.
     */
    private int[] ccCardImageArray = {
            R.drawable.visa_card,
            R.drawable.master_card,
            R.drawable.discover_card,
            R.drawable.amex_card,
            R.drawable.visa_card
    };

    /**
     * Card type codes sent as cc_type, indexed by the same getCType result as ccCardImageArray, so
     * the two arrays must stay in the same order.
     */
    private String[] cardTypesArray = {
            "V",
            "M",
            "D",
            "X",
            "DINERSCLUB"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_layout);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment");

        // Tints the back arrow in the accent colour; SRC_ATOP keeps the arrow's shape and replaces
        // only its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Loads the fonts from assets once per creation; robotoCond is applied to the confirmation
        // text.
        robotoCond=Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        robotoCondB=Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoThin=Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        robotoMed=Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        ccRL = (RelativeLayout) findViewById(R.id.ccRelativeLayout);
        mainPaymentBtn = (Button) findViewById(R.id.paymentBtn);
        ccPayBtn = (ImageButton) findViewById(R.id.ccPayButton);
        paypalPayBtn = (ImageButton) findViewById(R.id.paypalPayButton);
        scanPayBtn = (ImageButton) findViewById(R.id.scanBtn);
        mainSV = (ScrollView) findViewById(R.id.main_payment_view);

        ccNameT = (EditText) findViewById(R.id.ccNameTxt);
        cSpinner = (Spinner) findViewById(R.id.cardsSpinner);
        ySpinner = (Spinner) findViewById(R.id.yearSpinner);
        mSpinner = (Spinner) findViewById(R.id.monthSpinner);
        cvvTxt = (EditText) findViewById(R.id.cvvTxt);

        // Forcing selection 0 makes getSelectedView return the current row, which is cast to
        // TextView. The card spinner's text is blanked because the chosen card is shown through
        // the ccRL background image instead.
        cSpinner.setSelection(0, true);
        View cSpinnerSelected = cSpinner.getSelectedView();
        ((TextView)cSpinnerSelected).setTextColor(Color.WHITE);
        ((TextView) cSpinnerSelected).setText("");
        ySpinner.setSelection(0, true);
        View ySpinnerSelected = ySpinner.getSelectedView();
        ((TextView)ySpinnerSelected).setTextColor(Color.WHITE);
        mSpinner.setSelection(0, true);
        View mSpinnerSelected = mSpinner.getSelectedView();
        ((TextView)mSpinnerSelected).setTextColor(Color.WHITE);

        ccTxt = (EditText) findViewById(R.id.ccNumTxt);


        // Groups digits into blocks of four as they are typed; populateBasicParams and updateCCNum
        // strip the spaces again before they use the number.
        ccTxt.addTextChangedListener(new FourDigitCardFormatWatcher());

        pMethodsRow = (TableRow) findViewById(R.id.paymentMethodsTR);



    }

    /**
     * Runs on every resume. Without a "fragment_type" extra nothing changes, and the fields keep
     * their defaults or their earlier values.
     */
    private void updateFragment() {

        if (getIntent().hasExtra("fragment_type")) {

            fragment_type = getIntent().getExtras().getInt("fragment_type");

            switch (fragment_type) {
                // Both donation types share updateDonationInfo; they differ later only through the
                // "donation_type" preference read in sendPayment.
                case MyMV.FG_TYPE_DONATION:
                    //DONATION FRAGMENT
                    getSupportActionBar().setSubtitle("Donation");

                    updateDonationInfo();
                    break;
                case MyMV.FG_TYPE_FR_DONATION:
                    getSupportActionBar().setSubtitle("Donation");

                    updateDonationInfo();
                    break;

                case MyMV.FG_TYPE_FR_TICKET:
                    //FRTICKET FRAGMENT
                    getSupportActionBar().setSubtitle("Ticket Purchase");
                    updateFRticketInfo();
                    break;
                case MyMV.FG_TYPE_PR_FEE:
                    //PROGRAM REGISTRATION FRAGMENT

                    getSupportActionBar().setSubtitle("Program Fee Payment");
                    updatePRInfo();

                    break;
                // Unknown types clear the subtitle and place no fragment.
                default:
                    getSupportActionBar().setSubtitle("");
                    break;
            }
        }
    }

    /**
     * Builds the ticket purchase from stored preferences rather than extras; only the order text
     * and the total come from the intent.
     */
    private void updateFRticketInfo() {
        String tempFRInfo = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");


        // The preference is split on '?' and its first part on ':'; fields 0, 2 and 3 are the
        // title, category and category id. For example, "Gala:x:General:7?..." gives frTitle
        // "Gala", category "General" and id "7". Fewer than four colon-separated fields throws
        // ArrayIndexOutOfBoundsException.
        frDonation_category = tempFRInfo.split("\\?")[0].split(":")[2];
        frDonation_category_id = tempFRInfo.split("\\?")[0].split(":")[3];
        frTitle = tempFRInfo.split("\\?")[0].split(":")[0];

        // Unlike the other paths, this fragment gets no arguments bundle.
        Fragment tempFragment = new FRPaymentFragment();

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, tempFragment)
                .commit();

        frTicketFinalOrder = getIntent().getStringExtra("final_order");
        donorName = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        donorEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("user_email", "");
        donorPhone = PreferenceManager.getDefaultSharedPreferences(this).getString("user_phone", "");
        fr_id = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_event_id", "");
        // The float total becomes text through string concatenation: 25.5f gives "25.5" and 25f
        // gives "25.0". A missing extra gives "0.0".
        amount = "" + getIntent().getExtras().getFloat("order_total");

    }

    /**
     * Reads the donation extras into the fields, passes months, type, amount and category to
     * DonationPaymentFragment, and replaces whatever sits in R.id.container.
     */
    private void updateDonationInfo() {
        Fragment tempFragment = new DonationPaymentFragment();

        Bundle donationInfo = new Bundle();

        numMonths = getIntent().getIntExtra("payment_months", 0);
        paymentType = getIntent().getIntExtra("payment_type", 0);
        donorName = getIntent().getStringExtra("payment_name");
        donorEmail = getIntent().getStringExtra("payment_email");
        donorPhone = getIntent().getStringExtra("payment_phone");
        amount = getIntent().getStringExtra("payment_amount");
        category = getIntent().getStringExtra("payment_category");
        category_id = getIntent().getStringExtra("payment_category_id");
        // Copies the category into the fundraiser fields so that sendFRDonation, which reads only
        // those fields, sends the same category.
        frDonation_category = category;
        frDonation_category_id = category_id;
        donationInfo.putInt("payment_months", numMonths);
        donationInfo.putInt("payment_type", paymentType);
        donationInfo.putString("payment_amount", amount);
        donationInfo.putString("payment_category", category);

        tempFragment.setArguments(donationInfo);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, tempFragment)
                .commit();
    }

    /**
     * Reads the program registration extras and passes the fee, monthly amount, month count and
     * title to PRPaymentFragment.
     */
    private void updatePRInfo() {
        Fragment tempFragment = new PRPaymentFragment();

        Bundle PRInfo = new Bundle();

        numMonthsPR = getIntent().getIntExtra("payment_months", 0);
        paymentType = getIntent().getIntExtra("payment_type", 0);
        donorName = getIntent().getStringExtra("payment_name");
        donorEmail = getIntent().getStringExtra("payment_email");
        donorPhone = getIntent().getStringExtra("payment_phone");
        amountPR = getIntent().getStringExtra("payment_amount");
        isRecurringPR = getIntent().getStringExtra("is_rec");
        monthlyFeePR = getIntent().getStringExtra("rec_amnt");
        progTitle = getIntent().getStringExtra("prog_title");
        progId = getIntent().getStringExtra("prog_id");
        studentName = getIntent().getStringExtra("student_name");
        studentAge = getIntent().getStringExtra("student_age");
        studentGender = getIntent().getStringExtra("student_gender");

        PRInfo.putInt("payment_months", numMonthsPR);
        PRInfo.putInt("payment_type", paymentType);
        PRInfo.putString("payment_amount", amountPR);
        PRInfo.putString("rec_amount", monthlyFeePR);
        PRInfo.putString("program_title", progTitle);

        tempFragment.setArguments(PRInfo);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, tempFragment)
                .commit();

        // Only the exact text "0" counts as free, so "0.00" still shows the payment methods. For a
        // free program the card form and method row are hidden and the main button confirms
        // directly. This runs after initializePaymentView has hidden that button, so the order in
        // onResume matters.
        if (amountPR.equals("0")) {
            pMethodsRow.setVisibility(View.GONE);
            ccRL.setVisibility(View.GONE);

            mainPaymentBtn.setVisibility(View.VISIBLE);
            mainPaymentBtn.setText("CONFIRM REGISTRATION");

        }
    }



    /**
     * initializePaymentView must run before updateFragment: the first hides the form for most
     * states, and the second may show the button again for free registrations.
     */
    @Override
    public void onResume() {
        super.onResume();
        initializePaymentView();
        updateFragment();
    }

    public void setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
    }

    /**
     * Reapplies the view state and the listeners on every resume. Only currentBtn 1 (returning
     * from the scanner) keeps the card form visible, focuses the CVV field and keeps the keyboard
     * hidden. Every other value, including 3, hides the form until a method is chosen again.
     */
    private void initializePaymentView() {
        ccNameT.setText(donorName);

        if (currentBtn != 1) {

            ccRL.setVisibility(View.INVISIBLE);
            mainPaymentBtn.setVisibility(View.INVISIBLE);

        } else {
            cvvTxt.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

            cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    ((TextView) view).setText("");
                    // The spinner position indexes ccCardImageArray directly, so the card spinner
                    // must list at most five entries.
                    ccRL.setBackgroundResource(ccCardImageArray[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        ySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)view).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)view).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ccPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual card entry: marks this method, swaps the button images to show the
                // selection, reveals the form and main button, and scrolls the form into view.
                currentBtn = 3;
                ccPayBtn.setBackgroundResource(R.drawable.cards_selected);
                paypalPayBtn.setBackgroundResource(R.drawable.paypal);
                scanPayBtn.setBackgroundResource(R.drawable.scan);
                ccRL.setVisibility(View.VISIBLE);

                mainPaymentBtn.setVisibility(View.VISIBLE);

                mainSV.smoothScrollTo(0, mainSV.getBottom());

                ccNameT.setText(donorName);
            }
        });

        paypalPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks this method and hides the card form; the only response is a toast, and no
                // payment can be sent from this state because the main button is hidden.
                currentBtn = 2;
                ccPayBtn.setBackgroundResource(R.drawable.cards);
                paypalPayBtn.setBackgroundResource(R.drawable.paypal_selected);
                scanPayBtn.setBackgroundResource(R.drawable.scan);

                ccRL.setVisibility(View.INVISIBLE);
                mainPaymentBtn.setVisibility(View.INVISIBLE);

                Toast.makeText(MainPaymentFormActivity.this, "COMING SOON", Toast.LENGTH_LONG).show();
            }
        });

        scanPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the card scanner, which requires expiry and CVV but not a postal code;
                // the result arrives in onActivityResult under MyMV.MY_SCAN_REQUEST_CODE.
                currentBtn = 1;
                ccPayBtn.setBackgroundResource(R.drawable.cards);
                paypalPayBtn.setBackgroundResource(R.drawable.paypal);
                scanPayBtn.setBackgroundResource(R.drawable.scan_selected);

                ccRL.setVisibility(View.VISIBLE);
                mainPaymentBtn.setVisibility(View.VISIBLE);

                Intent scanIntent = new Intent(getBaseContext(), CardIOActivity.class);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                startActivityForResult(scanIntent, MyMV.MY_SCAN_REQUEST_CODE);

            }
        });

        mainPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });
    }

    /**
     * Inflates a new dialog view on each call and stores its widgets in fields that sendPayment
     * and processTransactionResult later change. If checkPaymentEntries fails, the toast it shows
     * is the only feedback and the inflated view is discarded.
     */
    private void showConfirmationDialog() {

        LayoutInflater li = getLayoutInflater();

        View textEntryView = li.inflate(R.layout.confirm_dialog, null);
        cancelBtn = (Button) textEntryView.findViewById(R.id.transDetailCancelBtn);
        submitBtn = (Button) textEntryView.findViewById(R.id.transDetailsSubmitBtn);
        transDetailHeader = (TextView) textEntryView.findViewById(R.id.confirmHeaderTxt);
        waitBar = (CircularProgressView) textEntryView.findViewById(R.id.waitTransaction);
        waitBar.setVisibility(View.GONE);
        waitSep = textEntryView.findViewById(R.id.transSep);

        // Cancel returns to HomeActivity and finishes this activity. After a result it is
        // relabelled "OK" and does the same thing.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                startActivity(intent);
                transDetailsDialog.dismiss();
                finish();

            }
        });



        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPayment();


            }
        });


        if (checkPaymentEntries()) {
            transDetailsTxt = (TextView) textEntryView.findViewById(R.id.transDetailTxt);
            transDetailsTxt.setTypeface(robotoCond);
            transDetailsTxt.setText(Html.fromHtml(confirmStr));

            transDetailsDialog = new AlertDialog.Builder(this)
                    .setView(textEntryView)
                    .create();
            // Outside touches cannot dismiss the dialog, so it closes only through the cancel/OK
            // button.
            transDetailsDialog.setCanceledOnTouchOutside(false);
            transDetailsDialog.show();

        }
    }
    
    /**
     * Swaps the dialog into its waiting state, then picks the request builder from the
     * "donation_type" preference (1 donation, 2 fundraiser donation, 3 ticket, 4 program
     * registration) rather than from fragment_type.
     */
    private void sendPayment() {



            transDetailHeader.setText("Please Wait");
            transDetailsTxt.setText("Processing transaction ...");
            waitBar.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            waitSep.setVisibility(View.GONE);


        int donationType = PreferenceManager.getDefaultSharedPreferences(this).getInt("donation_type", 0);

        switch (donationType) {
            case 1:

                //send donation
                try {
                    sendDonation();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                sendFRDonation();
                //send frDonation
                break;
            case 3:

                sendFRTicket();
                //send frTicket

                break;
            case 4:
                //send PR
                sendPRRegistration();
                break;
            default:
                Toast.makeText(this, "Invalid Transaction Type !!!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Starts with a one-time full payment for a single registrant. The "[]" keys carry
     * per-registrant values, and quantity is fixed at 1.
     */
    private void sendPRRegistration() {

        ContentValues pairs = populateBasicParams();
        Date now = new Date();
        String nowAsString = new SimpleDateFormat("MM/dd/yyyy").format(now);

        pairs.put("program_id", progId);
        pairs.put("category_id", category_id);
        pairs.put("is_recurrent", "N");
        pairs.put("recurring_start_date", "");
        pairs.put("number_of_months", "");
        pairs.put("is_partial_payment", "N");
        pairs.put("program_fee", amountPR);
        pairs.put("partial_amount", "0");
        pairs.put("remarks", "");
        pairs.put("quantity", "1");
        pairs.put("registrant[]", studentName);
        pairs.put("gender[]", studentGender);
        pairs.put("age[]", studentAge);
        pairs.put("registrant_email[]", "");
        pairs.put("total_program_fee", amountPR);
        // Replaces the generic memo from populateBasicParams with the program title.
        pairs.put("memo", progTitle);

        // A recurring payment overrides the defaults, because ContentValues.put replaces earlier
        // values for the same key. It sets the start date to today as MM/dd/yyyy, the month count,
        // and the monthly fee as partial_amount.
        if (paymentType == MyMV.MULTIPLE_PAYMENT) {
            pairs.put("is_recurrent", "Y");
            pairs.put("recurring_start_date", nowAsString);
            pairs.put("number_of_months", numMonthsPR);
            pairs.put("partial_amount", monthlyFeePR);
            pairs.put("is_partial_payment", "Y");

        }

        postURLdata(pairs);

    }

    /**
     * Sends per-type ticket quantities and fees for the suffixes I, F, C and T, each read from
     * preferences; an absent entry is sent as an empty string.
     */
    private void sendFRTicket() {

        ContentValues pairs = populateBasicParams();

        pairs.put("amount", amount);
        pairs.put("event_id", fr_id);

        pairs.put("quantity_I", PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_I", ""));
        pairs.put("quantity_F", PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_F", ""));
        pairs.put("quantity_C", PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_C", ""));
        pairs.put("quantity_T", PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_T", ""));

        pairs.put("ticket_fee_I", PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_I", ""));
        pairs.put("ticket_fee_F", PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_F", ""));
        pairs.put("ticket_fee_C", PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_C", ""));
        pairs.put("ticket_fee_T", PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_T", ""));

        pairs.put("memo", frTitle);

        postURLdata(pairs);

    }

    private void sendFRDonation() {
        ContentValues pairs = populateBasicParams();
        // Reads the event id again from preferences at send time instead of relying on the earlier
        // value.
        fr_id = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_event_id", "");
        Date now = new Date();
        String nowAsString = new SimpleDateFormat("MM/dd/yyyy").format(now);

        pairs.put("amount", amount);
        pairs.put("category_id", frDonation_category_id);
        pairs.put("category", frDonation_category);
        pairs.put("event_id", fr_id);
        pairs.put("is_recurrent", "N");
        pairs.put("memo", frTitle);
        Log.d("MMHD", frDonation_category_id + ":" + fr_id);

        // The recurring branch adds the start date (today, MM/dd/yyyy) and the month count; amount
        // is put again with the same value.
        if (paymentType == MyMV.MULTIPLE_PAYMENT) {
            pairs.put("is_recurrent", "Y");
            pairs.put("recurring_start_date", nowAsString);
            pairs.put("number_of_months", numMonths);
            pairs.put("amount", amount);

        }

        postURLdata(pairs);
    }

    /**
     * The declared exception is caught by sendPayment, which only prints it.
     */
    private void sendDonation() throws UnsupportedEncodingException {
        ContentValues pairs = populateBasicParams();

        Date now = new Date();
        String nowAsString = new SimpleDateFormat("MM/dd/yyyy").format(now);


        pairs.put("amount", amount);
        pairs.put("category_id", category_id);
        pairs.put("is_recurrent", "N");

        if (paymentType == MyMV.MULTIPLE_PAYMENT) {
            pairs.put("is_recurrent", "Y");
            pairs.put("recurring_start_date", nowAsString);
            pairs.put("number_of_months", numMonths);
            pairs.put("amount", amount);

        }

        postURLdata(pairs);
    }

    /**
     * Fills the fields common to every request: name parts, contact, card data from the form, the
     * kiosk key preference and fixed transaction type and method codes.
     */
    private ContentValues populateBasicParams() {

        ContentValues pairs = new ContentValues();
        String memoString = PreferenceManager.getDefaultSharedPreferences(this).getString("memo", "Mobile App Transaction");

        // Splits on whitespace and strips each part to lowercase letters and digits. "Ann Marie
        // Lee" gives first "ann", middle "marie", last "lee"; "Ann Lee" gives first and last only;
        // parts after the third are dropped. A leading space makes the first element empty, so "
        // Ann" sends first "" and last "ann".
        String[] tempNameA = donorName.split("\\s+");
        String tempFName = tempNameA[0].replaceAll("[^a-zA-Z0-9]+","").toLowerCase();

        // Spaces from the display formatting are removed before the type check and before sending.
        String tempNum = ccTxt.getText().toString().replace(" ","");
        int cTypeInt = getCType(tempNum);
        String key = PreferenceManager.getDefaultSharedPreferences(this).getString("key", "");

        pairs.put("cc_swipe_data", "12345");
        pairs.put("first_name", tempFName);
        if (tempNameA.length > 2) {
            String tempMName = tempNameA[1].replaceAll("[^a-zA-Z0-9]+", "").toLowerCase();
            String tempLName = tempNameA[2].replaceAll("[^a-zA-Z0-9]+", "").toLowerCase();
            pairs.put("middle_name", tempMName);
            pairs.put("last_name", tempLName);

        } else if (tempNameA.length == 1) {
            pairs.put("first_name", tempFName);
        } else {
            String tempLName = tempNameA[1].replaceAll("[^a-zA-Z0-9]+","").toLowerCase();
            pairs.put("last_name", tempLName);

        }
        pairs.put("email", donorEmail);
        pairs.put("phone", donorPhone);
        // cc_type is the code at getCType's index, for example "X" for index 3.
        pairs.put("cc_type", cardTypesArray[cTypeInt]);
        pairs.put("credit_card_no", tempNum);
        // Month is the spinner position plus one (position 0 gives 1), so the month spinner must
        // list the months in calendar order. Year is the selected item's text.
        pairs.put("expiry_month", mSpinner.getSelectedItemPosition() + 1);
        pairs.put("expiry_year", ySpinner.getSelectedItem().toString());
        pairs.put("pin", cvvTxt.getText().toString());
        pairs.put("kiosk_key", key);
        pairs.put("transaction_type", "D");
        pairs.put("payment_method", "3");
        // Generic memo from preferences; every builder except sendDonation overwrites it.
        pairs.put("memo", memoString);

        return pairs;
    }

    /**
     * Encodes the pairs as name=value& with URLEncoder in UTF-8 and a trailing '&'. {amount=10,
     * memo="A B"} gives "amount=10&memo=A+B&", and the pair order is not guaranteed to match
     * insertion order. Null values are sent as empty strings. The endpoint is the "baseUrl"
     * preference followed by a path preference chosen by donation_type.
     */
    private void postURLdata(ContentValues pairs) {
        String params = "";
        String paramf = PreferenceManager.getDefaultSharedPreferences(this).getString("frta", "");
        String paramp = PreferenceManager.getDefaultSharedPreferences(this).getString("prfa", "");
        String donatap = PreferenceManager.getDefaultSharedPreferences(this).getString("donap", "");
        String postAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl", "NONE");
        int type = PreferenceManager.getDefaultSharedPreferences(this).getInt("donation_type", 0);

        // A missing ("NONE") or empty base address sends no request and shows only the error
        // toast.
        if (!postAddress.equals("NONE") && !postAddress.equals(""))
        {
            for( Map.Entry<String,Object> entry : pairs.valueSet() )
            {

                String name  = entry.getKey() ;
                Object rawValue = entry.getValue();
                String value = rawValue == null ? null : rawValue.toString();

                try {
                    if (value == null) {
                        value = "";
                    }

                    params = params + name + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            HttpPOSTHelper postHelper = new HttpPOSTHelper(this, 2);
            // Type 3 uses the "frta" suffix, type 4 uses "prfa", and every other type, including
            // 2, uses "donap".
            if (type==3) {
                //FR ONLY (NON-DONATION)
                postHelper.execute(postAddress + paramf, params);

            } else if (type == 4) {
                //PROGREG ONLY (NON-DONATION)
                postHelper.execute(postAddress + paramp, params);

            } else if (type == 2) {
                postHelper.execute(postAddress + donatap, params);

            } else {
                postHelper.execute(postAddress + donatap, params);

            }


    } else {

            Toast.makeText(this, "[ERROR 10] Cannot communicate with server", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Turns the server reply into the dialog's final state. The substring checks run in order, so
     * a reply containing both "SUCCESS" and "FAILED" counts as success. Any reply matching none of
     * them is shown as a network error and logs no analytics event.
     */
    public void processTransactionResult(String mResults) {
        Log.d("MMHD", "TRANSACTION RESULT:" + mResults);

        submitBtn.setVisibility(View.GONE);
        waitBar.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        waitSep.setVisibility(View.VISIBLE);
        cancelBtn.setText("OK");

        // When the user has turned off remembering, the stored name, email and phone are cleared
        // whatever the outcome; the default is to keep them.
        Boolean rememberInfo = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rememberInfo", true);

        if (!rememberInfo) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name", "").commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email", "").commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_phone", "").commit();
        }

        String message;
        if (mResults.contains("SUCCESS") || mResults.contains("UPDATE")) {

            Log.d("MMHD", "TRANSACTIONS SUCCESSFUL");

            // The success wording follows fragment_type: the fundraiser title for tickets, the
            // program title for registrations, and the donation category otherwise.
            if (fragment_type == MyMV.FG_TYPE_FR_TICKET) {
                message = donorName + "\nYour transaction for:\n\"" + frTitle + "\"\nhas been successfully completed";
            } else if (fragment_type == MyMV.FG_TYPE_PR_FEE) {
                message = donorName + "\nYour Registration for \n\"" + progTitle + "\"\nhas been successfully completed";
            } else {

                message = donorName + "\nYour transaction for \n\"" + category + "\"\nhas been successfully completed";

            }

            // The receipt line is added only when an email address was given.
            if (!donorEmail.equals("")) {
                message += "\nReceipt has been sent to: " + donorEmail;
            }

            transDetailHeader.setText("Processing Completed");
            transDetailsTxt.setText(message);

            updateAnswers(true);

        } else if (mResults.contains("FAILED")) {

            transDetailHeader.setText("Processing Failed");
            transDetailsTxt.setText("Please try again");
            message = "Transaction has Failed\n" + mResults;

            Log.d("MMHD", "TRANSACTIONS FAILED:" + message);
            updateAnswers(false);

        } else if (mResults.contains("Sorry all seats have been filled")) {

            Log.d("MMHD", "SEATS FULL");
            transDetailHeader.setText("Registration Limit Reached");
            transDetailsTxt.setText("Sorry all spots have been filled");
            updateAnswers(false);

        } else {
            message = "No Connection to MOHID server could be established.";
            transDetailHeader.setText("Network Connection Error");
            transDetailsTxt.setText("Please try again");
            Log.d("MMHD","TRANSACTIONS FAILED:" + message);

        }

    }

    /**
     * Logs a purchase event to Crashlytics Answers with the outcome. The item type and name follow
     * the "donation_type" preference, and all four types use the same string resource as the id.
     * Any other type logs empty strings.
     */
    private void updateAnswers(boolean isPassed){

        String content_name = "";
        String contentType = "";
        String contentId = "";

        int transType = PreferenceManager.getDefaultSharedPreferences(this).getInt("donation_type", 0);

        switch (transType) {

            case 1:
                contentType = "DONATION";
                content_name = category;
                contentId = getString(R.string.key);
                break;
            case 2:
                contentType = "FR DONATION";
                content_name = frTitle;
                contentId = getString(R.string.key);
                break;
            case 3:
                contentType = "FR TICKET PURCHASE";
                content_name = frTitle;
                contentId = getString(R.string.key);
                break;
            case 4:
                contentType = "REGISTRATION";
                content_name = progTitle;
                contentId = getString(R.string.key);
                break;

        }

        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemId(contentId)
                .putItemName(content_name)
                .putItemType(contentType)
                .putSuccess(isPassed));

    }

    /**
     * Only scan (1) and manual card (3) are checked; with no method or paypalPayBtn chosen it
     * returns true without checking anything. All missing fields are collected into a single
     * toast.
     */
    private boolean checkPaymentEntries() {
        boolean isValid = true;
        String errMsg = "";

        if (currentBtn==1 || currentBtn==3) {
            if (ccNameT.getText().toString().equals("")) {

                errMsg += "Credit Card Holder Name" + "\n";

            }

            if (ccTxt.getText().toString().equals("")) {

                errMsg += "Card Number" + "\n";

            }

            if (cvvTxt.getText().toString().equals("")) {

                errMsg += "CVV Code (from back of card)" + "\n";

            }

            if (!errMsg.equals("")) {
                isValid = false;

                Toast.makeText(this, "Required fields missing:\n" + errMsg, Toast.LENGTH_LONG).show();
            }
        }

        return isValid;
    }

    /**
     * Handles only the scanner request. The card form is shown and the keyboard hidden whether or
     * not a card was read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyMV.MY_SCAN_REQUEST_CODE) {

            ccRL.setVisibility(View.VISIBLE);
            // hide keyboard
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String resultDisplayStr;
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                // Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber()
                resultDisplayStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";

                // The formatted number goes through updateCCNum, which sets the card image and
                // fills the number field.
                updateCCNum(scanResult.getFormattedCardNumber());

                if (scanResult.isExpiryValid()) {
                    resultDisplayStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
                    // Month spinner positions are month minus one. The year is selected by finding
                    // its text in the year adapter, so it must appear there as the plain year
                    // digits.
                    mSpinner.setSelection(scanResult.expiryMonth - 1);
                    String yearStr = "" + scanResult.expiryYear;
                    ySpinner.setSelection(((ArrayAdapter) ySpinner.getAdapter()).getPosition(yearStr));
                    Log.d("MMHD", "CARD TYPE CARDIO:" + scanResult.getCardType());
                }

                if (scanResult.cvv != null) {
                    // Never log or display a CVV
                    resultDisplayStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
                    cvvTxt.setText(scanResult.cvv);
                }

                if (scanResult.postalCode != null) {
                    resultDisplayStr += "Postal Code: " + scanResult.postalCode + "\n";
                }
            } else {
                resultDisplayStr = "Scan was canceled.";
            }
            // resultDisplayStr is only logged; it holds the redacted number, expiry, CVV length
            // and postal code, or the cancel text.
            Log.d("MMHD", "Card Scan Results:" + resultDisplayStr);

        }
    }

    /**
     * Strips spaces to detect the card type, sets the matching background, and puts the formatted
     * number into ccTxt, which also runs FourDigitCardFormatWatcher.
     */
    private void updateCCNum(String cNumber) {
        mainSV.smoothScrollTo(0, mainSV.getBottom());

        String tempcNumber = cNumber.replace(" ", "");
        int ccType = getCType(tempcNumber);

        Log.d("MMHD", "CARD TYPE:" + ccType);

        ccRL.setBackgroundResource(ccCardImageArray[ccType]);
        ccTxt.setText(cNumber);
    }

    /**
     * Expects digits only. Patterns are tried in order and the first match wins: 15 digits
     * starting 34 or 37 give 3; 13 or 16 digits starting 4 give 0; 16 digits starting 51–55 give
     * 1; 16 digits starting 6011 or 65 give 2; 14 digits starting 300–305, 36 or 38 give 4.
     * Anything else, including an empty string, also gives 4.
     */
    private int getCType (String tempcNumber) {
        int ccType = 0;
        if (tempcNumber.matches("^3[47][0-9]{13}$")) {
            //AMEX
            ccType = 3;
        } else if (tempcNumber.matches("^4[0-9]{12}(?:[0-9]{3})?$")) {
            //VISA
            ccType = 0;

        } else if (tempcNumber.matches("^5[1-5][0-9]{14}$")) {
            //MASTERCARD
            ccType = 1;

        } else if (tempcNumber.matches("^6(?:011|5[0-9]{2})[0-9]{12}$")) {
            //DISCOVER
            ccType = 2;

        } else if (tempcNumber.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$")) {
            //DINERS CLUB
            ccType = 4;

        } else {
            //MISC
            ccType = 4;



        }

        return ccType;
    }

    /**
     *  Functions - FourDigitCardFormatWatcher - Formats card numbers to display in groups of 4 like: "XXXX XXXX XXXX XXXX"
     */

    public static class FourDigitCardFormatWatcher implements TextWatcher {

        /**
         * The separator inserted and removed by afterTextChanged.
         */
        private static final char space = ' ';

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Acts only when the length is a multiple of five, the position where a separator belongs.
         * Changing s calls this method again, but after an insert or delete the length is no
         * longer a multiple of five, so it stops.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            if (s.length() > 0 && (s.length() % 5) == 0) {
                // Backspacing "1234 5" to "1234 " leaves a trailing space at length 5, which is
                // removed to give "1234".
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // Insert char where needed.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                // Typing the fifth digit gives "12345"; the last character is a digit and the text
                // has no spaces yet, so a space goes before it, giving "1234 5".
                char c = s.charAt(s.length() - 1);
                // Only if its a digit where there should be a space we insert a space
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    // The limit of three existing groups stops insertion after the third space, so
                    // 16 digits end as "1234 5678 9012 3456".
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }

    }
}
