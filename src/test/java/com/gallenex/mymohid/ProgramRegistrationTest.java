/*
 * These Robolectric tests drive program registration end to end, from the home screen's program
 * list through the attendee form and the payment form to the confirmation dialog. Each test then
 * checks both the screens and the fields that the stub server `masjid` recorded for the
 * submission. The helpers chain in a fixed order: `programs()` opens the list, `card()` picks a
 * row, `register()` opens the attendee screen, `fill()` submits it and returns the intent it
 * started, and `pay()` opens and submits the payment form. The shared `form` field keeps the last
 * payment form so later assertions can read its views.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallenex.mymohid.PR.PRAttendeeActivity;
import com.gallenex.mymohid.PR.ProgramActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgramRegistrationTest extends AppTestBase {
    /**
     * Set by `pay()` or directly by a test, so assertions after payment can read the payment
     * form's views, such as the fee and payment type.
     */
    private MainPaymentFormActivity form;

    @Test
    public void programCardToCompletedRegistration() {
        saveName("Yusuf Demo");
        ProgramActivity programs = programs();
        View card = card(programs, 1);
        // The card has the header as child 0, which toggles on click, and the details as child 1,
        // which start hidden.
        View expand = ((ViewGroup) card).getChildAt(1);
        assertEquals(View.GONE, expand.getVisibility());
        ((ViewGroup) card).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertEquals("Tuesday Thursday", text(expand, R.id.daysOfferedTextView));
        assertEquals("$60 (One Time)", text(expand, R.id.feeDetailsText));
        PRAttendeeActivity reg = register(programs, card);
        assertEquals("Intro to Arabic", text(reg, R.id.progAttendeeTitle));
        assertEquals("07:00 PM\nto\n08:30 PM", text(reg, R.id.prog_timmings));
        assertEquals(View.GONE, reg.findViewById(R.id.prog_rec_btn).getVisibility());
        // Passing 0 clicks no payment choice; the transaction checks below show it went through as
        // non-recurring (`is_recurrent` N).
        assertEquals("Processing Completed", pay(fill(reg, "Maryam Demo", 0), true));
        // The greeting uses the saved `user_name` ("Yusuf Demo"), not the student's name, and the
        // receipt address is the email that `fill()` typed.
        assertEquals("Yusuf Demo\nYour Registration for \n\"Intro to Arabic\"\nhas been successfully completed"
                + "\nReceipt has been sent to: parent@example.com",
                text(ShadowAlertDialog.getLatestAlertDialog(), R.id.transDetailTxt));
        // Each recorded transaction maps a form field name to its values; index 0 is the first one
        // recorded.
        Map<String, List<String>> t = masjid.transactions().get(0);
        assertEquals("program_registration", first(t, "path"));
        assertEquals("102", first(t, "program_id"));
        assertEquals("Maryam Demo", first(t, "registrant[]"));
        // "9" is the fixed age that `fill()` types; gender is never entered, so "Male" is what the
        // form sends untouched.
        assertEquals("9", first(t, "age[]"));
        assertEquals("Male", first(t, "gender[]"));
        assertEquals("60", first(t, "program_fee"));
        assertEquals("60", first(t, "total_program_fee"));
        assertEquals("N", first(t, "is_recurrent"));
        // `first_name` is the first word of the saved name, lowercased: "Yusuf Demo" becomes
        // "yusuf".
        assertEquals("yusuf", first(t, "first_name"));
        assertEquals("parent@example.com", first(t, "email"));
    }

    @Test
    public void freeOneSeatProgramNeedsNoCardThenIsFull() {
        saveName("Yusuf Demo");
        ProgramActivity programs = programs();
        View card = card(programs, 2);
        assertEquals("Free", text(card, R.id.prFeeText));
        PRAttendeeActivity reg = register(programs, card);
        assertEquals(View.GONE, reg.findViewById(R.id.prog_one_time_btn).getVisibility());
        // The same intent is kept so the one seat can be claimed twice.
        Intent payment = fill(reg, "Bilal Demo", 0);
        assertEquals("Processing Completed", pay(payment, false));
        assertEquals("0", first(masjid.transactions().get(0), "program_fee"));
        // `first()` also yields "" for an absent field, so this passes whether the card number was
        // sent empty or not sent at all.
        assertEquals("", first(masjid.transactions().get(0), "credit_card_no"));
        // The second submission of the same registration is refused once the single seat is taken.
        assertEquals("Registration Limit Reached", pay(payment, false));
        assertEquals("Sorry all spots have been filled", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.transDetailTxt));
    }

    @Test
    public void recurringRegistrationPaysMonthlyFeeForItsMonths() {
        saveName("Yusuf Demo");
        ProgramActivity programs = programs();
        View card = card(programs, 0);
        assertEquals("$40 (One Time)\nOR\n$12/month for 4 months", text(card, R.id.feeDetailsText));
        PRAttendeeActivity reg = register(programs, card);
        assertEquals("$40 Single Payment\nOR\n$12 Monthly Payments", text(reg, R.id.prog_fee));
        // Choosing the recurring button reveals the months row, and its picker starts at 4.
        Intent payment = fill(reg, "Maryam Demo", R.id.prog_rec_btn);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.prog_recNumRow).getVisibility());
        assertEquals("4", text(reg, R.id.prog_number_picker));
        assertEquals("Processing Completed", pay(payment, true));
        // The payment form shows the monthly amount, not the total.
        assertEquals("$12", text(form, R.id.classFee));
        assertEquals("Monthly for\n4 months", text(form, R.id.paymentTypeTxt));
        Map<String, List<String>> t = masjid.transactions().get(0);
        assertEquals("Y", first(t, "is_recurrent"));
        assertEquals("4", first(t, "number_of_months"));
        assertEquals("12", first(t, "partial_amount"));
        // `program_fee` is the monthly fee times the months (12 × 4 = 48), while `partial_amount`
        // carries the monthly 12; the $40 one-time price plays no part.
        assertEquals("48", first(t, "program_fee"));
    }

    @Test
    public void missingEntriesAreNamedAndStopTheRegistration() {
        saveName("Yusuf Demo");
        ProgramActivity programs = programs();
        PRAttendeeActivity reg = register(programs, card(programs, 0));
        // Registering with every field empty must start nothing.
        reg.findViewById(R.id.prgRegBtn).performClick();
        // The toast names each missing item on its own line.
        assertEquals("Student Name is missing\nPhone Number or Email Address missing\nSelect One-Time or Recurring Payment",
                ShadowToast.getTextOfLatestToast());
        assertNull(next(reg));
        // The second attempt fills the form and picks one-time, then opens the payment form
        // directly rather than through `pay()`, so no card details get typed.
        form = open(MainPaymentFormActivity.class, fill(reg, "Maryam Demo", R.id.prog_one_time_btn));
        form.findViewById(R.id.ccPayButton).performClick();
        // Card payment is chosen but no card number or CVV is entered, so validation stops before
        // the confirmation dialog.
        form.findViewById(R.id.paymentBtn).performClick();
        assertEquals("Required fields missing:\nCard Number\nCVV Code (from back of card)\n", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nameDialogAsksUntilANameIsGiven() {
        // No name is saved in this test, so `fill()` gets a name dialog instead of a next screen
        // and returns null.
        ProgramActivity programs = programs();
        PRAttendeeActivity reg = register(programs, card(programs, 1));
        assertNull(fill(reg, "Maryam Demo", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty name entry must bring up a new dialog rather than proceed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        ((TextView) again.findViewById(R.id.nameEntry)).setText("Amina Demo");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The given name is stored as `user_name` and is also passed on as the payment name once
        // registration continues.
        assertEquals("Amina Demo", PreferenceManager.getDefaultSharedPreferences(context()).getString("user_name", ""));
        assertEquals("Amina Demo", next(reg).getStringExtra("payment_name"));
    }

    @Test
    public void cardShowsOneDayAndMultiDayDates() {
        ProgramActivity programs = programs();
        // A multi-day program shows "start to end"; a single-day one shows only its date, and the
        // time text keeps a leading space.
        assertEquals("Feb 06, 2027 to May 30, 2027", text(card(programs, 0), R.id.prgDateTxt));
        assertEquals("Jan 22, 2027", text(card(programs, 2), R.id.prgDateTxt));
        assertEquals(" 08:00 PM to 09:00 PM", text(card(programs, 2), R.id.prgTimeTxt));
    }

    @Test
    public void eachProgramSetsExpiryAlarmThatRefetchesPrograms() throws Exception {
        syncFromLauncher();
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        Map<String, ScheduledAlarm> byId = new TreeMap<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // `ALARM_TYPE` 3 marks the per-program expiry alarms; the `TreeMap` keys them by
            // `PR_ID` in sorted order, so the key list compares stably.
            if (i.getIntExtra("ALARM_TYPE", 0) == 3) {
                byId.put(i.getStringExtra("PR_ID"), a);
            }
        }
        assertEquals("[101, 102, 103]", byId.keySet().toString());
        // Each alarm fires at 23:59 local time on its program's own date.
        assertEquals(endOfDay(2027, 1, 31), byId.get("101").getTriggerAtMs());
        assertEquals(endOfDay(2027, 2, 15), byId.get("102").getTriggerAtMs());
        assertEquals(endOfDay(2027, 1, 15), byId.get("103").getTriggerAtMs());
        // The fetch count is taken before firing, so the wait below only succeeds on a new
        // `get_programs` request caused by the alarm.
        int fetched = masjid.requestCount("get_programs");
        byId.get("103").operation.send();
        waitFor(() -> masjid.requestCount("get_programs") > fetched);
    }

    private static long endOfDay(int y, int m, int d) {
        // `LocalDateTime.of` takes a 1-based month, and the JVM default zone is applied; for
        // example, (2027, 1, 31) gives 23:59 on January 31 as epoch milliseconds.
        return LocalDateTime.of(y, m, d, 23, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static void saveName(String name) {
        // `commit()` writes synchronously, so the name is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("user_name", name).commit();
    }

    private static ProgramActivity programs() {
        HomeActivity home = openHome();
        home.findViewById(R.id.cButton).performClick();
        ProgramActivity programs = open(ProgramActivity.class, next(home));
        // Drains posted main-thread work, so the list rows exist before `card()` reads them.
        idle();
        return programs;
    }

    private static View card(ProgramActivity programs, int index) {
        // `getChildAt` returns laid-out row views, so an index only works for rows that are
        // currently on screen.
        return ((ListView) programs.findViewById(R.id.myList)).getChildAt(index);
    }

    private static PRAttendeeActivity register(ProgramActivity programs, View card) {
        card.findViewById(R.id.prRegBtn).performClick();
        return open(PRAttendeeActivity.class, next(programs));
    }

    /** Fills the student, age and email, picks the payment button (if any), taps Register; returns what it starts. */
    private static Intent fill(PRAttendeeActivity reg, String student, int paymentBtn) {
        ((TextView) reg.findViewById(R.id.programStudentNameTxt)).setText(student);
        ((TextView) reg.findViewById(R.id.programAttendeeAgeTxt)).setText("9");
        ((TextView) reg.findViewById(R.id.programRegEmailTxt)).setText("parent@example.com");
        // 0 means the payment choice is left untouched.
        if (paymentBtn != 0) {
            reg.findViewById(paymentBtn).performClick();
        }
        reg.findViewById(R.id.prgRegBtn).performClick();
        // Null when the tap started no screen, for example because validation failed or a dialog
        // was shown.
        return next(reg);
    }

    /** Opens the payment form, enters the test card if asked, confirms and submits; returns the dialog's header. */
    private String pay(Intent payment, boolean withCard) {
        form = open(MainPaymentFormActivity.class, payment);
        if (withCard) {
            form.findViewById(R.id.ccPayButton).performClick();
            ((TextView) form.findViewById(R.id.ccNumTxt)).setText("4111111111111111");
            Spinner years = (Spinner) form.findViewById(R.id.yearSpinner);
            // Picks the last entry of the year spinner and fires the selection listener.
            years.setSelection(years.getCount() - 1, true);
            ((TextView) form.findViewById(R.id.cvvTxt)).setText("123");
        }
        TextView button = (TextView) form.findViewById(R.id.paymentBtn);
        // The button label shows which mode the form is in: "PAY" with a card, "CONFIRM
        // REGISTRATION" without one.
        assertEquals(withCard ? "PAY" : "CONFIRM REGISTRATION", button.getText().toString());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The count is taken before submitting, so the wait needs a new transaction and a final
        // header, not the interim "Please Wait".
        int before = masjid.transactions().size();
        dialog.findViewById(R.id.transDetailsSubmitBtn).performClick();
        waitFor(() -> masjid.transactions().size() > before && !text(dialog, R.id.confirmHeaderTxt).equals("Please Wait"));
        return text(dialog, R.id.confirmHeaderTxt);
    }

    private static String first(Map<String, List<String>> t, String name) {
        // A missing field reads as "", the same as an empty one.
        return t.getOrDefault(name, List.of("")).get(0);
    }

    /** The next screen the app started (skipping the platform's permission request). */
    private static Intent next(android.app.Activity activity) {
        Intent i;
        do {
            // Started intents without a component, such as the platform's permission request, are
            // skipped; null comes back once none are left.
            i = shadowOf(activity).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
