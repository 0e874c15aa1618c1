/*
 * Shows the FR event held by MainFRActivity and turns the chosen ticket quantities into an order
 * for the payment form. When the activity's tktArray is null, onCreateView hides the purchase
 * button and the details; otherwise initializeFRTicketUI fills up to four price rows and wires the
 * quantity pickers, the share button and the map button. Each picker change rewrites that row's
 * slot in finalOrderArr as "title:total|". The purchase button first makes sure name, email and
 * phone are stored in preferences, asking through a dialog if they are not, and then
 * calculateTicketAndSend sums the slots, saves quantities and fees, and starts
 * MainPaymentFormActivity.
 */
package com.gallenex.mymohid.FR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

/**
 *
 * Display FR informations
 */

public class FRInfoFragment extends Fragment {


    //All the control variables for the fragment
    private View v;

    //FR UI arrays
    private int[] frTitleIdArray = { R.id.frTt1, R.id.frTt2, R.id.frTt3, R.id.frTt4};
    /**
     * These are parallel arrays: index k of frTitleIdArray, frPriceIdArray, frRowArray and
     * frQtyArray all refer to the same visible ticket row k of the layout.
     */
    private int[] frPriceIdArray = {R.id.frTp1, R.id.frTp2, R.id.frTp3, R.id.frTp4};
    /**
     * Holds the raw fee text, indexed by position in tktArray rather than by visible row, and is
     * later saved as ticket_fee_I, F, C and T.
     */
    private String[] frTktPriceStrArray = new String[4];
    private int[] frRowArray = {R.id.frRow1, R.id.frRow2, R.id.frRow3, R.id.frRow4};
    private int[] frQtyArray = {R.id.tktQty1, R.id.tktQty2, R.id.tktQty3, R.id.tktQty4};
    /**
     * Each picker's listener writes one "title:total|" slot here, and finalOrder is rebuilt on
     * purchase by joining the slots in row order.
     */
    private String[] finalOrderArr = new String[4];
    private String finalOrder = "";


    /**
     * The framework needs an empty public constructor so it can re-create the fragment.
     */
    public FRInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Get the view for the current tab
        v = inflater.inflate(R.layout.fr_main_fragment, container, false);

        //Initialize the Ui components if there is any FR available
        if(((MainFRActivity) getActivity()).tktArray == null ) {

            //Disable fr ticketing
            FloatingActionButton tPurchaseB = (FloatingActionButton) v.findViewById(R.id.frTktPrchsBtn);
            // With no tickets, the whole detail section is hidden and none of the listeners in
            // initializeFRTicketUI are set up.
            tPurchaseB.setVisibility(View.GONE);

            //Hide the FR detail section
            View frDetails = v.findViewById(R.id.frDetailsRL);
            frDetails.setVisibility(View.GONE);

        } else {
                initializeFRTicketUI();
        }

        return v;

    }

    /*
    Methods to include ticketing functionality
     */

    private void initializeFRTicketUI() {

        //Initialize the ticket section of UI
        initializeTicketRows();


        //Initializing the fr fee information with the associated ticket info
        int rowCount = 0;
        String[] tempTktArray = ((MainFRActivity) getActivity()).tktArray;
        for(int i=0;i<tempTktArray.length;i++) {
            // Each tktArray entry is read as "title:fee". The -1 limit keeps a trailing empty
            // field, so "Adult:" gives the fee "" instead of an array index error.
            String fee = tempTktArray[i].split(":", -1)[1].trim();
            frTktPriceStrArray[i] = fee;
            String title = tempTktArray[i].split(":")[0];
            // Entries whose fee is empty or "0.00" get no row, and the remaining entries fill rows
            // in order. With fees "10.00", "0.00" and "5", the third entry lands in row index 1
            // and shows as "$5.0" after the float conversion.
            if(!fee.equals("") && !fee.equals("0.00")) {
                v.findViewById(frRowArray[rowCount]).setVisibility(View.VISIBLE);
                TextView tempT = (TextView) v.findViewById(frTitleIdArray[rowCount]);
                tempT.setText(title);
                TextView tempFee = (TextView) v.findViewById(frPriceIdArray[rowCount]);
                tempFee.setText("$" + Float.parseFloat(fee));
                rowCount++;
            }
        }

        //Setup the ticket quantity spinner
        for(int j=0;j<4;j++) {
            final SwipeNumberPicker tempCountSpinner = (SwipeNumberPicker) v.findViewById(frQtyArray[j]);
            // The tag stores the row index, so the listener can find its own title and price views
            // and its own order slot.
            tempCountSpinner.setTag(j);
            tempCountSpinner.setOnValueChangeListener(new OnValueChangeListener(){
                @Override
                public boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue) {
                    int tag = Integer.parseInt(view.getTag().toString());
                    String ticketT = ((TextView) v.findViewById(frTitleIdArray[tag])).getText().toString();
                    // The price is read back from the row's text with "$" removed. For example,
                    // "$12.5" at quantity 3 gives a total of 37.5 and the slot "Adult:37.5|".
                    float ticketP = Float.parseFloat(((TextView) v.findViewById(frPriceIdArray[tag])).getText().toString().replace("$",""));
                    int ticketQ = newValue;
                    view.setText(Integer.toString(newValue));
                    float total = (ticketP * ticketQ) ;
                    String tempStr = ticketT + ":" + total + "|";
                    finalOrderArr[tag] = tempStr;
                    Log.d("MMHD", "Ticket [" + tag + "]:" + finalOrderArr[tag]);
                    return true;
                }
            });
        }


        //Create the purchase button listener
        FloatingActionButton tPurchaseB = (FloatingActionButton) v.findViewById(R.id.frTktPrchsBtn);
        // The order is sent straight away only when contact details are already stored; otherwise
        // the dialog's confirm button continues the purchase.
        tPurchaseB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check if user info is present
                if(checkUserData())
                     calculateTicketAndSend();
            }
        });

        //Setup the scroll to bottom
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.fr_detail);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        //Setting up share button
        ImageButton frShare = (ImageButton) v.findViewById(R.id.frShareBtn);

        //Setting up Map Button
        ImageButton frlocation = (ImageButton) v.findViewById(R.id.frLocationButton);

        String m_name = getActivity().getResources().getString(R.string.masjid_name);
        String tempFRInfo = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("fr_details","");
        // fr_details is split on "?" and only the first record is used. Fields 0, 4, 6 and 7 of
        // that record, split on ":", become the title, date, speaker and address used for sharing
        // and for the map.
        final String tempfrTitle = tempFRInfo.split("\\?")[0].split(":")[0];
        final String tempfrDate = tempFRInfo.split("\\?")[0].split(":")[4];
        final String tempfrSpeaker = tempFRInfo.split("\\?")[0].split(":")[6];
        final String tempfrAddress = tempFRInfo.split("\\?")[0].split(":")[7];

        String tempBaseUrl = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("baseUrl", "NONE");
        // The ticket link is the stored base URL with "plus/kiosk" replaced by "online/ticketing".
        // With no stored baseUrl, the link stays "NONE".
        final String ticketLink = tempBaseUrl.replace("plus/kiosk", "online/ticketing");


        frShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, m_name+":"+tempfrTitle);
                // The shared text puts the name and title on the first line, then the date, the
                // speaker and the ticket link on separate lines, and the chooser lets the user
                // pick the target app.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, m_name+":"+tempfrTitle+"\n"+tempfrDate+"\nSPEAKER: "+tempfrSpeaker+"\nClick to purchase ticket\n" + ticketLink);
                getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });


        //Setting up the Map location
            frlocation.setOnClickListener(new View.OnClickListener() {
                // The intent is pinned to the maps app package and launched only if
                // resolveActivity finds a handler; otherwise the tap does nothing.
                @Override
                public void onClick(View view) {

                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q="+tempfrAddress);

                    // Create an Intent from gmmIntentUri.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // Attempt to start an activity that can handle the Intent
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(mapIntent);
                }


            });



        //Initialize the detail and target fields from the activity
        String tempFrDetails = ((MainFRActivity) getActivity()).frDetails;
        // The details and target text are taken directly from fields of the hosting
        // MainFRActivity.
        String tempFrTarget =  ((MainFRActivity) getActivity()).frTarget;
        ((TextView) v.findViewById(R.id.frDetailsTxt)).setText(tempFrDetails);
        ((TextView) v.findViewById(R.id.frTargetTxt)).setText(tempFrTarget);

    }

    //Check if the user data is available
    private boolean checkUserData() {

        // Returns true only when the stored name, email and phone are all non-empty. Otherwise it
        // opens the entry dialog and returns false, so the dialog carries the purchase forward.
        boolean checkflag = false;

        String tempUserName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", "");
        String tempUserEmail = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email", "");
        String tempUserPhone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone", "");

        if (tempUserName.equals("") || tempUserEmail.equals("") || tempUserPhone.equals(""))
            showUserInfoDialog();
        else
            checkflag = true;


        return checkflag;
    }


    //Dialog to enter the user information
    private void showUserInfoDialog() {

        //Get inner view
        final View infoEntryView = getActivity().getLayoutInflater().inflate(R.layout.user_info_alert, null);

        //Fields to fetch data
        final EditText nameEntryText = (EditText) infoEntryView.findViewById(R.id.unameEntry);
        final EditText emailEntryText = (EditText) infoEntryView.findViewById(R.id.uemailEntry);
        final EditText phoneEntryText = (EditText) infoEntryView.findViewById(R.id.uphoneEntry);

        // The fields are prefilled with the stored values, so the user only has to supply what is
        // missing.
        nameEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", ""));
        emailEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email",""));
        phoneEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone",""));

        AlertDialog nameEntryDialop = new AlertDialog.Builder(getActivity())
                .setView(infoEntryView)
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String tempName= nameEntryText.getText().toString();
                        String tempEmail = emailEntryText.getText().toString();
                        String tempPhone = phoneEntryText.getText().toString();

                        // When all three fields are filled, they are committed and the order
                        // proceeds. If any is empty, a toast appears and the dialog reopens,
                        // prefilled again from preferences rather than from what was just typed.
                        if(!tempName.equals("") && !tempEmail.equals("") && !tempPhone.equals("")) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_name", tempName).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_email", tempEmail).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_phone", tempPhone).commit();
                            calculateTicketAndSend();
                        } else{
                            Toast.makeText(getActivity(), "All fields are required", Toast.LENGTH_SHORT).show();
                            showUserInfoDialog();
                        }
                    }
                }).create();

        // Touching outside the dialog does not dismiss it.
        nameEntryDialop.setCanceledOnTouchOutside(false);
        nameEntryDialop.show();
    }



    //Calculate the ticket order and send
    private void calculateTicketAndSend() {
        // finalOrder is reset here so that repeated purchase taps do not append the slots twice.
        finalOrder = "";
        float localOrderTotal = 0;
        //Check if order is not empty & post the order
        for(int j=0;j<finalOrderArr.length;j++) {
            // A slot's total is the text after the first ":" with "|" removed, so "Adult:37.5|"
            // adds 37.5 to the total.
            float tempPrice = Float.parseFloat(finalOrderArr[j].split(":")[1].replace("|","") );
            localOrderTotal += tempPrice;
            finalOrder += finalOrderArr[j];
        }

        // A zero total, meaning every quantity is 0, shows a toast instead of opening the payment
        // form.
        if(localOrderTotal > 0) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("donation_type", 3).commit();

            Intent i = new Intent(getContext(), MainPaymentFormActivity.class);
            // The payment form receives the FR ticket fragment type, the joined order string and
            // the float total as extras, with donation_type set to 3 in preferences beforehand.
            i.putExtra("fragment_type", MyMV.FG_TYPE_FR_TICKET);
            i.putExtra("final_order", finalOrder);
            i.putExtra("order_total", localOrderTotal);
            Log.d("MMHD", "TOTAL:" + localOrderTotal);
            populateFrTicketPrefs(); // Save details before going to next activity
            getContext().startActivity(i);
        } else {
            Toast.makeText(getActivity(), "Please select a quantity", Toast.LENGTH_SHORT).show();
        }
    }


    //Initializing the application wide preferences for fr ticket orders
    private void populateFrTicketPrefs() {
        // The quantities are read by picker id through the activity's view hierarchy, and rows 1
        // to 4 map to the suffixes I, F, C and T.
        String qtyI = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[0])).getValue()+"";
        String qtyF = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[1])).getValue()+"";
        String qtyC = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[2])).getValue()+"";
        String qtyT = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[3])).getValue()+"";

        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("quantity_I",qtyI).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("quantity_F",qtyF).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("quantity_C",qtyC).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("quantity_T",qtyT).commit();


        // The fees are saved by tktArray position; any slot beyond the ticket list was never
        // filled and is stored as null.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("ticket_fee_I",frTktPriceStrArray[0]).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("ticket_fee_F",frTktPriceStrArray[1]).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("ticket_fee_C",frTktPriceStrArray[2]).commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("ticket_fee_T",frTktPriceStrArray[3]).commit();


    }



    //Initialize the UI ticket rows
    private void initializeTicketRows() {
        // All four rows start INVISIBLE, which keeps their layout space, and initializeFRTicketUI
        // then reveals only the rows that have a fee.
        v.findViewById(R.id.frRow1).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.frRow2).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.frRow3).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.frRow4).setVisibility(View.INVISIBLE);
    }


    /**
     * Puts all four quantity pickers back to 0.
     */
    public void initializeSpinners() {
        for(int j=0;j<4;j++) {
            SwipeNumberPicker tempCountSpinner = (SwipeNumberPicker) v.findViewById(frQtyArray[j]);
            tempCountSpinner.setValue(0,true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, for example after the payment screen, so the
        // quantities start again from zero.
        initializeSpinners();
    }
}
