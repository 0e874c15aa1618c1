/*
 * Checks the fundraiser screen opened from Home's fundraiser card: its header, ticket table and
 * tabs, and buying tickets through the user-info dialog and the payment form. It also covers the
 * donation tab, feeds with no tickets or uneven tickets, and the share and map intents. Some tests
 * replace the get_fundraiser feed before Home opens, so the launcher sync loads the new one.
 * fundraiser opens the screen, enter fills and confirms the user-info dialog, and payAndSubmit
 * pays with a fixed card and waits for the outcome.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.gallenex.mymohid.FR.MainFRActivity;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FundraiserTest extends AppTestBase {

    @Test
    public void ticketsArePurchasedAndRecorded() {
        MainFRActivity fr = fundraiser();
        assertEquals("Winter Fundraising Dinner", text(fr, R.id.frloHeaderTxt));
        assertEquals("03/20/2027 06:30 PM", text(fr, R.id.frloDateTimeText));
        assertEquals("Imam Demo Speaker", text(fr, R.id.frloSpkrText));
        assertEquals("Family", text(fr, R.id.frTt2));
        // Prices are shown as "$" and a double, so 60 shows as "$60.0".
        assertEquals("$60.0", text(fr, R.id.frTp2));
        ((SwipeNumberPicker) fr.findViewById(R.id.tktQty1)).setValue(2, true);
        ((SwipeNumberPicker) fr.findViewById(R.id.tktQty3)).setValue(1, true);
        // Two Individual tickets and one Child are chosen. The payment form must hide the row with
        // no tickets and total 2×25 + 1×10 = 60.
        fr.findViewById(R.id.frTktPrchsBtn).performClick();
        enter("Amina Demo", "amina@example.com", "312-555-0199");
        MainPaymentFormActivity p = follow(fr, MainPaymentFormActivity.class);
        assertEquals("Individual $50.0", text(p, R.id.frtpt1) + " " + text(p, R.id.frtamnt1));
        assertEquals(View.GONE, p.findViewById(R.id.frtpr2).getVisibility());
        assertEquals("Child $10.0", text(p, R.id.frtpt3) + " " + text(p, R.id.frtamnt3));
        assertEquals("$60.0", text(p, R.id.frtotalT));
        AlertDialog dialog = payAndSubmit(p);
        assertEquals("Processing Completed", text(dialog, R.id.confirmHeaderTxt));
        assertTrue(text(dialog, R.id.transDetailTxt).contains("\"Winter Fundraising Dinner\""));
        // Expected record: the first name lowercased, quantities per type with T at 0, and each
        // fee as a two-decimal string.
        assertEquals("amina 60.0 501 2 0 1 0 25.00 60.00 10.00", fields("fr_ticket_payment", "first_name", "amount",
                "event_id", "quantity_I", "quantity_F", "quantity_C", "quantity_T", "ticket_fee_I", "ticket_fee_F",
                "ticket_fee_C"));
    }

    @Test
    public void fundraiserDonationIsRecordedWithEventAndCategory() {
        MainFRActivity fr = fundraiser();
        // Child 0 of the TabLayout is its tab strip, and that strip's child 1 is the donate tab.
        TabLayout tabs = (TabLayout) fr.findViewById(R.id.frslidingtabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ((EditText) fr.findViewById(R.id.othrTxt)).setText("40");
        fr.findViewById(R.id.one_time_btn).performClick();
        ((EditText) fr.findViewById(R.id.uname)).setText("Yusuf");
        ((EditText) fr.findViewById(R.id.emailText)).setText("yusuf@example.com");
        fr.findViewById(R.id.donate_button).performClick();
        MainPaymentFormActivity p = follow(fr, MainPaymentFormActivity.class);
        assertEquals("Building Fund", text(p, R.id.donationCatTitle));
        assertEquals("Processing Completed", text(payAndSubmit(p), R.id.confirmHeaderTxt));
        // A donation made from the fundraiser records the event id 501 together with category 13
        // and its name.
        assertEquals("40 501 13 Building Fund",
                fields("donation_payment", "amount", "event_id", "category_id", "category"));
    }

    @Test
    public void purchaseAsksForQuantityAndForAllOfNameEmailAndPhone() {
        MainFRActivity fr = fundraiser();
        fr.findViewById(R.id.frTktPrchsBtn).performClick();
        // With the email missing, a toast appears and a new dialog is expected in place of this
        // one, so the next enter fills that new dialog.
        AlertDialog incomplete = enter("Amina", "", "312-555-0199");
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        assertNotSame(incomplete, ShadowAlertDialog.getLatestAlertDialog());
        enter("Amina", "amina@example.com", "312-555-0199");
        // With all fields filled but no quantity, only the quantity toast appears and no activity
        // starts, yet the email is already saved.
        assertEquals("Please select a quantity", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fr).getNextStartedActivity());
        assertEquals("amina@example.com", prefs().getString("user_email", ""));
        // Clears the recorded dialogs so the null check that follows shows the button opened no
        // new dialog this time.
        ShadowAlertDialog.reset();
        fr.findViewById(R.id.frTktPrchsBtn).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fundraiserWithoutTicketsOpensOnDonate() {
        // The feed has no '?' ticket section and its time uses '-' for ':'. The screen must open
        // on the donate page (index 1), set donation_type to 2 and hide the purchase button.
        masjid.setFeed("get_fundraiser", "Spring Iftar:502:General Fund:11:04/10/2027:07-00 PM:Imam Demo:"
                + "1234 Main Street Chicago IL 60601:Iftar for the community:20000");
        MainFRActivity fr = fundraiser();
        assertEquals("Spring Iftar", text(fr, R.id.frloHeaderTxt));
        assertEquals(1, ((ViewPager) fr.findViewById(R.id.fr_viewpager)).getCurrentItem());
        assertEquals(2, prefs().getInt("donation_type", 0));
        assertEquals(View.GONE, fr.findViewById(R.id.frTktPrchsBtn).getVisibility());
    }

    @Test
    public void lowestTicketPriceIsShown() {
        // Four ticket types: the lowest price, 15, must show even though it is not listed first,
        // and the screen opens on the ticket page.
        masjid.setFeed("get_fundraiser", "Gala:503:Building Fund:13:05/01/2027:06-00 PM:Imam Demo:"
                + "1234 Main Street Chicago IL 60601:Gala dinner:80000?Gold:30.00|Silver:15.00|Bronze:45.00|Youth:20.00");
        MainFRActivity fr = fundraiser();
        assertEquals("$15.0", text(fr, R.id.frloTktText));
        assertEquals(0, ((ViewPager) fr.findViewById(R.id.fr_viewpager)).getCurrentItem());
        assertEquals("Youth", text(fr, R.id.frTt4));
    }

    @Test
    public void ticketsWithAnEmptyFeeAreNotSold() {
        // Types with an empty fee are not sold: the Gold row shows and row 2 is invisible.
        masjid.setFeed("get_fundraiser", "Gala:503:Building Fund:13:05/01/2027:06-00 PM:Imam Demo:"
                + "1234 Main Street Chicago IL 60601:Gala dinner:80000?Gold:30.00|Silver:|Youth:");
        MainFRActivity fr = fundraiser();
        assertEquals("Gold", text(fr, R.id.frTt1));
        assertEquals(View.INVISIBLE, fr.findViewById(R.id.frRow2).getVisibility());
    }

    @Test
    public void shareAndMapButtonsStartTheirIntents() throws Exception {
        // Registers an activity with a geo VIEW filter in the package manager, so the map button's
        // intent has a target to resolve.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(maps, geo);
        MainFRActivity fr = fundraiser();
        fr.findViewById(R.id.frShareBtn).performClick();
        Intent chooser = shadowOf(fr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps ACTION_SEND in a chooser. Its text starts with the masjid name and event
        // title, then the date, speaker and a purchase prompt, then an address on the local
        // server.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Demo Masjid:Winter Fundraising Dinner\n"
                + "03/20/2027\nSPEAKER: Imam Demo Speaker\nClick to purchase ticket\nhttp://127.0.0.1:"));
        fr.findViewById(R.id.frLocationButton).performClick();
        Intent map = shadowOf(fr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is expected to put the venue text from the feed into a geo query.
        assertEquals("geo:0,0?q=1234 Main Street Chicago IL 60601", map.getData().toString());
    }

    /** Home's fundraiser card button. */
    private static MainFRActivity fundraiser() {
        HomeActivity home = openHome();
        // Clears activities Home started while it opened, so follow reads the one started by the
        // card button.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.fr_info_btn).performClick();
        return follow(home, MainFRActivity.class);
    }

    /** Fills the user-info dialog and confirms it. */
    private static AlertDialog enter(String name, String email, String phone) {
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) info.findViewById(R.id.unameEntry)).setText(name);
        ((EditText) info.findViewById(R.id.uemailEntry)).setText(email);
        ((EditText) info.findViewById(R.id.uphoneEntry)).setText(phone);
        // Confirms the dialog, then idles so posted work such as toasts or a new dialog has run
        // before the caller checks.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    private static AlertDialog payAndSubmit(MainPaymentFormActivity p) {
        p.findViewById(R.id.ccPayButton).performClick();
        ((EditText) p.findViewById(R.id.ccNumTxt)).setText("4111 1111 1111 1111");
        Spinner year = (Spinner) p.findViewById(R.id.yearSpinner);
        year.setSelection(((ArrayAdapter) year.getAdapter()).getPosition("2035"), false);
        ((EditText) p.findViewById(R.id.cvvTxt)).setText("123");
        p.findViewById(R.id.paymentBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.transDetailsSubmitBtn).performClick();
        waitFor(() -> !text(dialog, R.id.confirmHeaderTxt).equals("Please Wait"));
        return dialog;
    }
}
