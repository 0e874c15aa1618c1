/*
 * Exercises the donation path from Home's Donation button through the category grid, the donation
 * form, the payment form and its confirmation dialog. Tests check texts, toasts and the fields the
 * masjid server records for the payment. The helpers chain together: category opens a category by
 * grid index, and donor fills and submits the form. pay fills the card section and returns the
 * confirmation dialog, and submit confirms it and waits until the header is no longer "Please
 * Wait". scan replays a card.io result into the payment form around a pause and resume.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.Donation.MainDonationActivity;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DonationTest extends AppTestBase {

    @Test
    public void donationFromHomeIsCompletedAndRecorded() {
        // Index 1 is expected to be Zakat, and the second preset button to fill the amount field
        // with 50.
        MainDonationActivity d = category(1);
        assertEquals("Zakat", text(d, R.id.donationCategoryTitle));
        d.findViewById(R.id.donate_btn2).performClick();
        assertEquals("50", text(d, R.id.othrTxt));
        d.findViewById(R.id.one_time_btn).performClick();
        donor(d, "Amina Demo", "amina@example.com", "312-555-0199");
        MainPaymentFormActivity p = follow(d, MainPaymentFormActivity.class);
        assertEquals("Single payment of $50", text(p, R.id.donationCatSubtitle));
        AlertDialog dialog = pay(p, "4111111111111111");
        assertTrue(text(dialog, R.id.transDetailTxt).contains("Zakat"));
        submit(dialog);
        assertEquals("Processing Completed", text(dialog, R.id.confirmHeaderTxt));
        assertTrue(text(dialog, R.id.transDetailTxt).endsWith("Receipt has been sent to: amina@example.com"));
        // Expected record: amount 50, category 12, not recurrent, card type V, the full number,
        // and the donor's name lowercased and split into first and last.
        assertEquals("50 12 N V 4111111111111111 amina demo", fields("donation_payment", "amount", "category_id",
                "is_recurrent", "cc_type", "credit_card_no", "first_name", "last_name"));
    }

    @Test
    public void donationFormAndCardFieldsGiveTheirMessages() {
        MainDonationActivity d = category(0);
        d.findViewById(R.id.donate_button).performClick();
        // Without an amount only that problem is reported. Once an amount is set, every other
        // missing item comes in one toast joined by newlines, and no activity starts.
        assertEquals("Select or Enter a Donation Amount", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.othrTxt)).setText("20");
        d.findViewById(R.id.donate_button).performClick();
        assertEquals("Name missing\nPhone Number or Email Address missing\nSelect One-Time or Recurring Payment",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        d.findViewById(R.id.rec_btn).performClick();
        // A recurring donation with a phone and no email passes, since either one is enough.
        donor(d, "Amina", "", "312-555-0199");
        MainPaymentFormActivity p = follow(d, MainPaymentFormActivity.class);
        p.findViewById(R.id.ccPayButton).performClick();
        p.findViewById(R.id.paymentBtn).performClick();
        // The card section is open but empty, so the toast lists the card number and CVV and no
        // confirmation dialog appears.
        assertEquals("Required fields missing:\nCard Number\nCVV Code (from back of card)\n",
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cardNumberIsGroupedByFourAndItsTypeShown() {
        ActivityController<MainPaymentFormActivity> c = paymentForm();
        MainPaymentFormActivity p = c.get();
        p.findViewById(R.id.ccPayButton).performClick();
        EditText number = (EditText) p.findViewById(R.id.ccNumTxt);
        // Digits are appended one at a time, as typing would, and 16 digits are expected to end up
        // as four groups of four.
        for (char ch : "5555555555554444".toCharArray()) {
            number.append(String.valueOf(ch));
        }
        assertEquals("5555 5555 5555 4444", number.getText().toString());
        // Each pair is a card number and the drawable the card frame should use; the 14-digit
        // number starting 30 is also expected to show the visa drawable.
        String[][] cards = {{"378282246310005", "amex_card"}, {"5555555555554444", "master_card"},
                {"6011111111111117", "discover_card"}, {"4012888888881881", "visa_card"},
                {"30569309025904", "visa_card"}};
        for (String[] card : cards) {
            scan(c, new CreditCard(card[0], 0, 0, null, null, null));
            // getCreatedFromResId gives the resource the background came from, which is compared
            // by its entry name.
            int background = shadowOf(p.findViewById(R.id.ccRelativeLayout).getBackground()).getCreatedFromResId();
            assertEquals(card[0], card[1], p.getResources().getResourceEntryName(background));
        }
    }

    @Test
    public void scannedCardFillsTheFormAndIsPaid() {
        ActivityController<MainPaymentFormActivity> c = paymentForm();
        MainPaymentFormActivity p = c.get();
        scan(c, new CreditCard("378282246310005", 7, 2035, "1234", null, null));
        // A 15-digit amex number is expected to be grouped 4-6-5.
        assertEquals("3782 822463 10005", text(p, R.id.ccNumTxt));
        // The spinners hold strings, so month 7 is expected as "7", not "07".
        assertEquals("7", ((Spinner) p.findViewById(R.id.monthSpinner)).getSelectedItem());
        assertEquals("2035", ((Spinner) p.findViewById(R.id.yearSpinner)).getSelectedItem());
        assertEquals("1234", text(p, R.id.cvvTxt));
        // Idling runs posted work; after it the container is expected to hold exactly one child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) p.findViewById(R.id.container)).getChildCount());
        p.findViewById(R.id.paymentBtn).performClick();
        submit(ShadowAlertDialog.getLatestAlertDialog());
        // The amex number is expected with cc_type X, and expiry and pin come from the scanned
        // card.
        assertEquals("378282246310005 X 7 2035 1234",
                fields("donation_payment", "credit_card_no", "cc_type", "expiry_month", "expiry_year", "pin"));
    }

    @Test
    public void declinedCardAndServerDownAreReported() {
        MainPaymentFormActivity p = paymentForm().get();
        // The server declines this number: the dialog must report failure and exactly one
        // transaction is logged. A second attempt opens a fresh dialog, the server is stopped
        // before it is confirmed, and a network error is expected.
        AlertDialog dialog = pay(p, "4111111111111112");
        submit(dialog);
        assertEquals("Processing Failed", text(dialog, R.id.confirmHeaderTxt));
        assertEquals("Please try again", text(dialog, R.id.transDetailTxt));
        assertEquals(1, masjid.transactions().size());
        p.findViewById(R.id.paymentBtn).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        masjid.stop();
        submit(dialog);
        assertEquals("Network Connection Error", text(dialog, R.id.confirmHeaderTxt));
    }

    @Test
    public void recurringDonationSendsItsMonthsAndForgetsTheDonor() {
        // With rememberInfo false, the stored name and email must be cleared to "" after payment.
        // The "?" default tells a missing key apart from an empty value.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("rememberInfo", false).commit();
        MainDonationActivity d = category(2);
        ((EditText) d.findViewById(R.id.othrTxt)).setText("15");
        d.findViewById(R.id.rec_btn).performClick();
        ((SwipeNumberPicker) d.findViewById(R.id.number_picker)).setValue(6, true);
        donor(d, "Yusuf", "yusuf@example.com", "");
        MainPaymentFormActivity p = follow(d, MainPaymentFormActivity.class);
        assertEquals("Monthly payment of $15 /month for 6 months", text(p, R.id.donationCatSubtitle));
        submit(pay(p, "4111111111111111"));
        // The start date is expected to be today, formatted MM/dd/yyyy when the assertion runs.
        assertEquals("15 13 Y 6 " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()), fields("donation_payment",
                "amount", "category_id", "is_recurrent", "number_of_months", "recurring_start_date"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context()).getString("user_name", "?"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context()).getString("user_email", "?"));
    }

    /** Home's Donation button, then the category button at that index. */
    private MainDonationActivity category(int index) {
        HomeActivity home = openHome();
        // Clears activities Home started while it opened, so follow reads the one started by the
        // Donation button.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.dButton).performClick();
        DonationCategoriesActivity cats = follow(home, DonationCategoriesActivity.class);
        GridView grid = (GridView) cats.findViewById(R.id.dGridView);
        // The cell is built straight from the adapter and clicked, which acts only if the cell
        // view carries its own click listener.
        grid.getAdapter().getView(index, null, grid).performClick();
        return follow(cats, MainDonationActivity.class);
    }

    private ActivityController<MainPaymentFormActivity> paymentForm() {
        MainDonationActivity d = category(0);
        d.findViewById(R.id.donate_btn1).performClick();
        d.findViewById(R.id.one_time_btn).performClick();
        donor(d, "Amina", "amina@example.com", "");
        // Returns the controller rather than the activity, so scan can pause and resume the form.
        return Robolectric.buildActivity(MainPaymentFormActivity.class, shadowOf(d).getNextStartedActivity()).setup();
    }

    private static void donor(Activity d, String name, String email, String phone) {
        ((EditText) d.findViewById(R.id.uname)).setText(name);
        ((EditText) d.findViewById(R.id.emailText)).setText(email);
        ((EditText) d.findViewById(R.id.phoneText)).setText(phone);
        // Submits the form; callers check the outcome through the next started activity or a
        // toast.
        d.findViewById(R.id.donate_button).performClick();
    }

    /** Card pay button, the number typed digit by digit, expiry 2035, pin 123, then the payment button. */
    private static AlertDialog pay(MainPaymentFormActivity p, String number) {
        p.findViewById(R.id.ccPayButton).performClick();
        EditText ccNum = (EditText) p.findViewById(R.id.ccNumTxt);
        for (char c : number.toCharArray()) {
            ccNum.append(String.valueOf(c));
        }
        Spinner year = (Spinner) p.findViewById(R.id.yearSpinner);
        // Selects the position of "2035" in the year adapter, with no animation.
        year.setSelection(((ArrayAdapter) year.getAdapter()).getPosition("2035"), false);
        ((EditText) p.findViewById(R.id.cvvTxt)).setText("123");
        p.findViewById(R.id.paymentBtn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The scan button, then card.io's result for request 1 and the form resumed. */
    private static void scan(ActivityController<MainPaymentFormActivity> c, Parcelable card) {
        MainPaymentFormActivity p = c.get();
        // Wraps each spinner's listener so the app's listener gets parent.getSelectedView()
        // whenever the callback passes no view.
        for (int id : new int[] {R.id.monthSpinner, R.id.yearSpinner}) {
            Spinner s = (Spinner) p.findViewById(id);
            AdapterView.OnItemSelectedListener app = s.getOnItemSelectedListener();
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long row) {
                    app.onItemSelected(parent, view != null ? view : parent.getSelectedView(), position, row);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        p.findViewById(R.id.scanBtn).performClick();
        // The scan button must start card.io for a result; that intent is reused so the result is
        // delivered against it.
        Intent scan = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Pause, deliver the result, then resume, following the lifecycle of a form that receives
        // a result from another activity.
        c.pause();
        shadowOf(p).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        c.resume();
    }

    private static void submit(AlertDialog dialog) {
        dialog.findViewById(R.id.transDetailsSubmitBtn).performClick();
        // Waits for the server round trip to change the header from "Please Wait".
        waitFor(() -> !text(dialog, R.id.confirmHeaderTxt).equals("Please Wait"));
    }
}
