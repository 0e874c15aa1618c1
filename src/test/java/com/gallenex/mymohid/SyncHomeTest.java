/*
 * Runs the app's launcher sync under Robolectric against the MasjidServer feed in masjid, then
 * checks what the home screen shows and what its buttons, drawer, refresh, location and settings
 * open. Most tests change a feed with setFeed before openHome, because the server reads its map on
 * each request and only later syncs see the change. Views fill asynchronously, so each test polls
 * with waitFor until a text or a request count settles before asserting. Adhan requests are read
 * back through aladhan. Only the retry test subscribes to EventBus, and it collects the posted
 * data into events.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.salat.MainSalatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The first sync from the launcher and the home screen it opens. */
public class SyncHomeTest extends AppTestBase {
    /**
     * Ten colon-separated masjid fields ending in a colon, so each test that uses it appends an
     * eleventh field, Y or N; the timetable test shows that Y makes the home screen use the feed's
     * sixth section as its adhan times.
     */
    private static final String DETAILS = "Demo Masjid:1234:Main Street:Chicago:60601:IL:USA:312-555-0100:info@demo-masjid.example:www.demo-masjid.example:";
    /**
     * Matches a zero-padded clock time such as 06:15 AM; a text entry like Sunset does not match.
     */
    private static final String TIME = "\\d\\d:\\d\\d [AP]M";
    /**
     * Filled only while this test object is registered with EventBus, which happens in the retry
     * test alone.
     */
    private final List<String> events = new ArrayList<>();

    /** The sync's outcomes as UpdateHelper posts them (subscribed in one test). */
    public void onEvent(FCMEvent event) {
        // EventBus 2 finds this subscriber method by its onEvent name, so renaming it stops
        // delivery.
        events.add(event.getData());
    }

    @Test
    public void launcherSyncsAndOpensAFilledHomeScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        assertTrue(signIn.isFinishing());
        HomeActivity home = open(HomeActivity.class, next[0]);
        // The rest of the asserts read views filled by the later adhan step, so the test first
        // waits until the Isha method label is set.
        waitFor(() -> text(home, R.id.ishaMethodTxt).length() > 0);

        assertEquals("Demo Masjid", home.getSupportActionBar().getTitle());
        // Which salat is next depends on the clock, so only the name-and-time shape is checked.
        assertTrue(text(home, R.id.nextSalatTxt).matches("(Fajr|Zuhr|Asr|Maghrib|Isha) " + TIME));
        // The five iqamah texts come straight from the feed, so Maghrib keeps the word Sunset
        // instead of a time.
        assertEquals(Arrays.asList("Fajr", "Zuhr", "Asr", "Maghrib", "Isha", "06:15 AM", "12:30 PM", "02:45 PM", "Sunset", "07:00 PM"),
                texts(home, R.id.fajrLabel, R.id.zuhrLabel, R.id.asrLabel, R.id.maghribLabel, R.id.ishaLabel,
                        R.id.fajrIqamahText, R.id.zuhrIqamahText, R.id.asrIqamahText, R.id.maghribIqamahText, R.id.ishaIqamahText));
        // Adhan, sunrise and sunset times vary with the date, so only their format is checked.
        for (String adhan : texts(home, R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText,
                R.id.ishaTimeText, R.id.sunriseBig, R.id.sunsetBig)) {
            assertTrue(adhan, adhan.matches(TIME));
        }
        // Chicago's coordinates with method 2 and school 0 are the defaults, and the screen shows
        // them as ISNA and Shafi.
        assertTrue(aladhan.requests().get(0).matches(".*latitude=41.8781&longitude=-87.6298&timezonestring=.*&method=2&school=0"));
        assertEquals(Arrays.asList("Chicago", "Shafi", "Islamic Society of North America (ISNA)"),
                texts(home, R.id.s_zc_text, R.id.asrMethodText, R.id.ishaMethodTxt));
        // The address is rebuilt from the detail fields as number, street, city, then state after
        // a comma, then zip.
        assertEquals(Arrays.asList("Demo Masjid", "1234 Main Street Chicago,IL 60601", "312-555-0100", "info@demo-masjid.example"),
                texts(home, R.id.navHeaderName, R.id.navHeaderAddress, R.id.navHeaderPhone, R.id.navHeaderEmail));
        assertEquals(Arrays.asList("Winter Fundraising Dinner", "Weekend Quran School", "Intro to Arabic", "Youth Halaqa"),
                all(home.findViewById(R.id.homeEventsList), R.id.eventsCardTitleText));
        assertEquals("Tafsir class every Saturday after Isha", all(home.findViewById(R.id.ann_list), R.id.announceTxt).get(0));
    }

    @Test
    public void homeButtonsOpenTheirScreensAndLinks() {
        HomeActivity home = openHome();
        // click returns null when nothing starts, so a button that opens no screen fails here with
        // a NullPointerException.
        assertEquals(ProgramActivity.class.getName(), click(home, R.id.cButton).getComponent().getClassName());
        assertEquals(MainSalatActivity.class.getName(), click(home, R.id.iButton).getComponent().getClassName());
        assertEquals(MainSalatActivity.class.getName(), click(home, R.id.nextSalatRow).getComponent().getClassName());
        assertEquals(DonationCategoriesActivity.class.getName(), click(home, R.id.dButton).getComponent().getClassName());
        assertEquals("http://twitter.com/demomasjid", click(home, R.id.twitterButton).getDataString());
        assertEquals("http://instagram.com/demomasjid", click(home, R.id.instagramButton).getDataString());
        assertEquals("http://facebook.com/demomasjid", click(home, R.id.facebookButton).getDataString());
    }

    @Test
    public void drawerRowsOpenTheirScreensOrSayWhyNot() {
        // An empty fundraiser feed makes the fundraiser row show a toast instead of opening a
        // screen.
        masjid.setFeed("get_fundraiser", "");
        HomeActivity home = openHome();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.RecyclerView);
        List<String> opened = new ArrayList<>();
        Intent next = null;
        for (int row = 1; row <= 7; row++) {
            // Clearing first makes a row that starts nothing read as null, instead of returning an
            // intent left over from an earlier row.
            shadowOf(home).clearNextStartedActivities();
            drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
            next = shadowOf(home).getNextStartedActivity();
            // Rows that start no activity are recorded by their latest toast text, so toasts and
            // screen names share one list.
            opened.add(next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".Donation.DonationCategoriesActivity", ".PR.ProgramActivity", "No Fundraiser Event",
                ".salat.MainSalatActivity", "COMING SOON", ".Announcements.AnnouncementActivity", ".SettingsPref"), opened);
        // After the loop, next holds row 7's intent; its menu_type extra picks the general
        // preference screen, and 0 would mean the extra is missing.
        assertEquals(R.xml.prefs_general, next.getIntExtra("menu_type", 0));
    }

    @Test
    public void serverDownShowsTheSyncFailure() {
        // Stopping the server before the launcher starts makes every sync request fail.
        masjid.stop();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor(() -> text(signIn, R.id.detail).equals("Sync Failure ... Please re-sync"));
        assertEquals(View.GONE, signIn.findViewById(R.id.waitPb).getVisibility());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void fewerThanThreeAnswersAreRetriedOnce() {
        EventBus.getDefault().register(this);
        // a key the server cannot read: its categories request fails (400 Bad Request), the other two answer
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("key", "%").commit();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Two incomplete-update events mean the first attempt and exactly one retry; the counts
        // below confirm no third attempt.
        waitFor(() -> Collections.frequency(events, "UPDATE_FAILURE_INCOMPLETE") == 2);
        // Only the first failure shows a toast, announcing the retry; the second failure shows the
        // failure text on the screen instead.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("INCOMPLETE UPDATE\nRetrying Update...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, masjid.requestCount("get_programs"));
        assertEquals("Sync Failure ... Please re-sync", text(signIn, R.id.detail));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void masjidDetailsWithFewerThanElevenFields() {
        // Five detail fields and no flag: the missing state, phone and email leave the header rows
        // empty, and the adhan times are still calculated with the default ISNA method.
        masjid.setFeed("get_categories", "Small Masjid:12:Elm Street:Springfield:62701?Fajr*06:15 AM|Zuhr*12:30 PM|Asr*02:45 PM|Maghrib*Sunset|Isha*07:00 PM");
        HomeActivity home = openHome();
        waitFor(() -> text(home, R.id.ishaMethodTxt).length() > 0);
        assertEquals("Small Masjid", home.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Small Masjid", "", "", ""),
                texts(home, R.id.navHeaderName, R.id.navHeaderAddress, R.id.navHeaderPhone, R.id.navHeaderEmail));
        assertEquals("Islamic Society of North America (ISNA)", text(home, R.id.ishaMethodTxt));
        assertEquals("06:15 AM", text(home, R.id.fajrIqamahText));
        assertTrue(text(home, R.id.fajrTimeText).matches(TIME));
    }

    @Test
    public void blankAndTextSalatEntriesAndTheMasjidsOwnAdhanTimes() {
        // Sections are joined with question marks: the details with Y, salat entries with a blank
        // Zuhr and a text Asr, three empty sections, then the masjid's own adhan times.
        masjid.setFeed("get_categories", String.join("?", DETAILS + "Y", "Fajr*06:15 AM|*|Asr*After Zuhr|Maghrib*Sunset|Isha*07:00 PM",
                "", "", "", "Fajr*05:50 AM|Zuhr*11:55 AM|Asr*02:20 PM|Maghrib*04:22 PM|Isha*05:55 PM"));
        HomeActivity home = openHome();
        waitFor(() -> text(home, R.id.ishaMethodTxt).length() > 0);
        // A blank entry clears both the Zuhr label and its time, while a text entry like After
        // Zuhr is shown as it is.
        assertEquals(Arrays.asList("", "", "Asr", "After Zuhr", "Sunset", "07:00 PM"),
                texts(home, R.id.zuhrLabel, R.id.zuhrIqamahText, R.id.asrLabel, R.id.asrIqamahText, R.id.maghribIqamahText, R.id.ishaIqamahText));
        // With the Y flag, adhan times are taken from the sixth section verbatim, the method reads
        // as the masjid timetable, and the location button is hidden.
        assertEquals(Arrays.asList("05:50 AM", "02:20 PM", "05:55 PM", "Masjid Prayer Timetable"),
                texts(home, R.id.fajrTimeText, R.id.asrTimeText, R.id.ishaTimeText, R.id.ishaMethodTxt));
        assertEquals(View.GONE, home.findViewById(R.id.salatLocation).getVisibility());
    }

    @Test
    public void nextSalatIsTheFirstStillAheadOrFajrAfterIshaAndRefreshResyncs() {
        // Minutes since midnight, for example 600 at 10:00.
        int minute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        // Fajr at 12:00 AM, minute 0, must already be past and Zuhr at 11:56 PM, minute 1436,
        // still ahead, with a few minutes to spare for the sync; outside that window the test is
        // skipped.
        Assume.assumeTrue("the data needs a few minutes of today on both sides", minute >= 1 && minute <= 23 * 60 + 54);
        masjid.setFeed("get_categories", DETAILS + "N?Fajr*12:00 AM|Zuhr*11:56 PM|Asr*11:57 PM|Maghrib*11:58 PM|Isha*11:59 PM");
        HomeActivity home = openHome();
        // At 10:00, Fajr is past and Zuhr is the first time still ahead.
        assertEquals("Zuhr 11:56 PM", text(home, R.id.nextSalatTxt));

        // Four times at midnight are all past; Fajr at 05:00 AM is either still ahead or, once
        // everything is past, the wrap after Isha, so both cases give Fajr.
        masjid.setFeed("get_categories", DETAILS + "N?Fajr*05:00 AM|Zuhr*12:00 AM|Asr*12:00 AM|Maghrib*12:00 AM|Isha*12:00 AM");
        shadowOf(home).clickMenuItem(R.id.search);
        // A second get_programs request shows that the menu item started a new sync, not just a
        // redraw.
        waitFor(() -> masjid.requestCount("get_programs") == 2 && text(home, R.id.nextSalatTxt).equals("Fajr 05:00 AM"));
    }

    @Test
    public void locationButtonAsksForTheLastKnownLocationOrShowsTheSettingsAlert() {
        HomeActivity home = openHome();
        waitFor(() -> text(home, R.id.ishaMethodTxt).length() > 0);
        home.findViewById(R.id.salatLocation).performClick();
        // Robolectric's LocationManager starts with no last known location, so the first tap shows
        // the settings alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("GPS settings", shadowOf(alert).getTitle());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.95);
        here.setLongitude(-87.65);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The index of the next adhan request, so the check below reads the request made by this
        // tap.
        int before = aladhan.requests().size();
        home.findViewById(R.id.salatLocation).performClick();
        waitFor(() -> aladhan.requests().size() > before);
        assertTrue(aladhan.requests().get(before).contains("?latitude=41.95&longitude=-87.65&"));
    }

    @Test
    public void aSettingsChangeOfMethodAndSchoolReachesTheAdhanRequest() {
        HomeActivity home = openHome();
        waitFor(() -> text(home, R.id.ishaMethodTxt).length() > 0);
        home.findViewById(R.id.card_settings).performClick();
        ShadowActivity.IntentForResult settingsIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(R.xml.prefs_salat, settingsIntent.intent.getIntExtra("menu_type", 0));
        SettingsPref settings = open(SettingsPref.class, settingsIntent.intent);
        ((ListPreference) settings.findPreference("calculation_method")).setValue("3");
        ((ListPreference) settings.findPreference("calculation_madhab")).setValue("1");
        settings.finish();

        int before = aladhan.requests().size();
        // Even a cancelled result makes the home screen reload with the saved preferences.
        shadowOf(home).receiveResult(settingsIntent.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(home, R.id.ishaMethodTxt).equals("Muslim World League"));
        // Method 3 and school 1 are shown as Muslim World League and Hanafi.
        assertTrue(aladhan.requests().get(before).endsWith("&method=3&school=1"));
        assertEquals("Hanafi", text(home, R.id.asrMethodText));
    }

    /**
     * getNextStartedActivity also removes the intent from Robolectric's queue, so consecutive
     * clicks each see only their own.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Texts come back in the order of the ids given, so callers compare against lists written in
     * that order.
     */
    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity, id));
        }
        return texts;
    }
}
