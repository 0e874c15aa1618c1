/*
 * These Robolectric tests cover the salat side of the app: the timetable screen, mute alarms that
 * change the ringer mode, jamat reminder notifications, refetch alarms, notices of iqamah changes,
 * and start at boot. Scheduled alarms are found through the shadow AlarmManager by their
 * `ALARM_TYPE` extra and their request code. `fire()` delivers an alarm and drains the main
 * looper, so the receiver's posted work has run before any assertion. `alert()` clears
 * notifications first, so what it reads comes from that one alarm. Feed changes go through
 * `categories()`, which rewrites only the salat segment of the demo stub file.
 */
package com.gallenex.mymohid;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.gallenex.mymohid.salat.MainSalatActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Salat timetable, mute and jamat alarms, iqamah change notice, boot start. */
public class SalatAlarmTest extends AppTestBase {
    /**
     * Preference keys of the per-salat mute switches, in timetable order; `allMainMute` is
     * expected to set each of them.
     */
    private static final String[] KEYS = {"fajar", "zuhr", "asr", "maghrib", "isha"};
    /**
     * The feed joins entries as "name*time…"; this changes Zuhr's time from 12:30 PM to 01:00 PM,
     * keeps Fajr's 06:15 AM but adds a field, and gives Maghrib a clock time instead of "Sunset".
     */
    private static final UnaryOperator<String> CHANGED = s -> s.replace("Fajr*06:15 AM", "Fajr*06:15 AM*05:50 AM")
            .replace("Zuhr*12:30 PM", "Zuhr*01:00 PM*11:55 AM").replace("Maghrib*Sunset", "Maghrib*11:00 PM*04:22 PM");

    @Test
    public void iqamahButtonOpensTimetableTabs() {
        HomeActivity home = openHomeWithAdhan();
        MainSalatActivity salat = openTimetable(home);
        // The header date comes from the JVM clock, so the expected value is formatted from today.
        assertEquals(new SimpleDateFormat("EEEE MMMM d yyyy").format(new Date()), text(salat, R.id.currentSalatDay));
        assertEquals("Zuhr", text(salat, R.id.zuhrTitle));
        assertEquals("12:30 PM", text(salat, R.id.zuhrTime));
        assertEquals("Sunset", text(salat, R.id.maghribTime));
        assertEquals(text(home, R.id.ishaTimeText), text(salat, R.id.ishaTimeText));
        // The app stores the index of the next salat, and only that salat's title gets the accent
        // background.
        int next = prefs().getInt("next_salat_idx", 0);
        int[] titles = {R.id.fajrTitle, R.id.zuhrTitle, R.id.asrTitle, R.id.maghribTitle, R.id.ishaTitle};
        for (int i = 0; i < 5; i++) {
            int color = ((ColorDrawable) salat.findViewById(titles[i]).getBackground()).getColor();
            assertEquals(i == next, color == salat.getResources().getColor(R.color.colorAccent));
        }
        salat.findViewById(R.id.allMainMute).performClick();
        for (String key : KEYS) {
            assertTrue(key, prefs().getBoolean(key, false));
        }
        // Tab 1 holds the Friday times and tab 2 the special salats; rows without data stay
        // hidden.
        tab(salat, 1);
        assertEquals("Khutbah 2 01:30 PM", text(salat, R.id.friday2KhutbahTitle) + " " + text(salat, R.id.friday2KhutbahTime));
        assertEquals("Jumuah 1 12:45 PM", text(salat, R.id.friday1Title) + " " + text(salat, R.id.friday1Time));
        assertTrue(salat.findViewById(R.id.friday2Row).isShown());
        assertFalse(salat.findViewById(R.id.friday3KhutbahRow).isShown() || salat.findViewById(R.id.friday3Row).isShown());
        tab(salat, 2);
        assertEquals("Eid Salat 09:00 AM", text(salat, R.id.special1Title) + " " + text(salat, R.id.special1Time));
        assertFalse(salat.findViewById(R.id.s2Row).isShown() || salat.findViewById(R.id.s3Row).isShown());
    }

    @Test
    public void muteAlarmVibratesForMuteTimeAndMovesNextSalat() {
        prefs().edit().putString("mute_time", "5").putBoolean("zuhr", true).commit();
        HomeActivity home = openHome();
        // Type 1 mute alarms and type 2 jamat alerts share indexes, offset by 14: 0–4 map to
        // 14–18, 6 to 20 and 8 to 22.
        assertEquals(Set.of(0, 1, 2, 3, 4, 6, 8), alarms(1).keySet());
        assertEquals(Set.of(14, 15, 16, 17, 18, 20, 22), alarms(2).keySet());
        // Starting from silent shows that the mute alarm switches to vibrate and later restores
        // the earlier mode.
        audio().setRingerMode(RINGER_MODE_SILENT);
        long start = System.currentTimeMillis();
        // Request code 1 is Zuhr's mute alarm, and `zuhr` is switched on, so it acts for
        // `mute_time` 5 minutes.
        fire(1);
        assertEquals(RINGER_MODE_VIBRATE, audio().getRingerMode());
        assertEquals("Asr 02:45 PM", text(home, R.id.nextSalatTxt));
        // the end of the mute time is an alarm of its own, which outlives the process
        long end = alarms(5).get(100).triggerAtTime;
        // Five minutes is 300000 ms, so the end alarm must fall between start + 300000 and now +
        // 300000.
        assertTrue(end >= start + 300000 && end <= System.currentTimeMillis() + 300000);
        fire(100);
        assertEquals(RINGER_MODE_SILENT, audio().getRingerMode());
    }

    @Test
    public void jamatAlertNotifies() {
        syncFromLauncher();
        // Code 15 is Zuhr's jamat alert (1 + 14).
        assertEquals("Zuhr Jamat:12:30 PM", alert(15));
    }

    @Test
    public void programAndAdhanAlarmsFetchAgain() {
        HomeActivity home = openHomeWithAdhan();
        int asked = aladhan.requests().size();
        // Code 99 refetches adhan times from the `aladhan` stub; code 28 refetches programs.
        fire(99);
        waitFor(() -> aladhan.requests().size() > asked);
        // A new program feed makes the refetch visible through the stored `pr_details`.
        masjid.setFeed("get_programs", "Tajweed Class:104?03/31/2027:0:N:0:0:Qari Demo:Hall:Sunday:"
                + "Tajweed for adults:04/04/2027:05/30/2027:11-00 AM:12-00 PM");
        fire(28);
        waitFor(() -> prefs().getString("pr_details", "").startsWith("Tajweed Class:104?"));
        assertEquals(2, masjid.requestCount("get_programs"));
    }

    @Test
    public void changedIqamahPostsNotice() throws Exception {
        syncFromLauncher();
        // The first sync has no earlier times to compare with, so no notice is posted.
        assertTrue(notifications().isEmpty());
        masjid.setFeed("get_categories", categories(CHANGED));
        syncFromLauncher();
        Notification notice = notifications().get(0);
        assertEquals("Iqamah Time Change", shadowOf(notice).getContentTitle().toString());
        // Only Zuhr changed its time, so it is the only line in the notice.
        assertEquals("Zuhr\t\t-\t\t01:00 PM\n", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void bootStartsSignInInBackgroundAndSyncs() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), start.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, start).setup().get();
        // The boot start moves the sign-in screen to the back, then waits until it starts the next
        // screen after syncing.
        assertTrue(shadowOf(signIn).isTaskMovedToBack());
        waitFor(() -> shadowOf(signIn).getNextStartedActivity() != null);
        assertEquals(1, masjid.requestCount("get_categories"));
    }

    @Test
    public void jamatAlertFridayRule() {
        syncFromLauncher();
        // AlarmReceiver reads the weekday off Calendar.getInstance() (the JVM's own clock): asserted per today.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals("Zuhr Jamat:12:30 PM", alert(15));
        // On Fridays the Fajr jamat alert (code 14) posts nothing, and codes 20 and 22 post
        // nothing on any day.
        assertEquals(friday ? null : "Fajr Jamat:06:15 AM", alert(14));
        assertNull(alert(20));
        assertNull(alert(22));
    }

    @Test
    public void muteSwitchOffLeavesRinger() {
        // Zuhr's switch is off, so firing its mute alarm leaves the ringer alone yet still
        // advances the next salat.
        prefs().edit().putBoolean("fajar", true).putBoolean("zuhr", false).putBoolean("asr", true).commit();
        HomeActivity home = openHome();
        audio().setRingerMode(RINGER_MODE_NORMAL);
        fire(1);
        assertEquals(RINGER_MODE_NORMAL, audio().getRingerMode());
        assertEquals("Asr 02:45 PM", text(home, R.id.nextSalatTxt));
    }

    @Test
    public void textTimeHidesMuteSwitchAndSetsNoAlarm() throws Exception {
        // A text time for Isha drops its alarms (indexes 4 and 18) and hides its mute switch, so
        // "all mute" skips `isha`.
        masjid.setFeed("get_categories", categories(s -> s.replace("Isha*07:00 PM", "Isha*After Maghrib")));
        MainSalatActivity salat = openTimetable(openHome());
        assertEquals(Set.of(0, 1, 2, 3, 6, 8), alarms(1).keySet());
        assertEquals(Set.of(14, 15, 16, 17, 20, 22), alarms(2).keySet());
        assertEquals("After Maghrib", text(salat, R.id.ishaTime));
        assertEquals(View.INVISIBLE, salat.findViewById(R.id.ishaMute).getVisibility());
        assertEquals(View.VISIBLE, salat.findViewById(R.id.zuhrMute).getVisibility());
        salat.findViewById(R.id.allMainMute).performClick();
        assertTrue(prefs().getBoolean("zuhr", false));
        assertFalse(prefs().getBoolean("isha", false));
    }

    @Test
    public void alertComesAlertTimerMinutesBeforeSalat() throws Exception {
        // Alerts are set to fire 45 minutes ahead of each salat.
        prefs().edit().putString("alert_timer", "45").commit();
        long start = System.currentTimeMillis();
        syncFromLauncher();
        Map<Integer, ScheduledAlarm> alarms = alarms(0);
        for (int idx : alarms(1).keySet()) {
            // Each mute alarm carries its salat time as text, and it triggers at exactly that
            // minute of the day.
            String time = shadowOf(alarms.get(idx).operation).getSavedIntent().getStringExtra("SALAT_TIME");
            int minute = minuteOfDay(new SimpleDateFormat("hh:mm aa").parse(time).getTime());
            for (int code : new int[] {idx, idx + 14}) { // the next one: within a day (and a DST hour)
                long at = alarms.get(code).triggerAtTime;
                // The next occurrence must fall within a day of the start, with an extra hour
                // allowed for a daylight-saving shift.
                assertTrue(at >= start && at < start + AlarmManager.INTERVAL_DAY + 3600000);
            }
            assertEquals(minute, minuteOfDay(alarms.get(idx).triggerAtTime));
            // Wraps at midnight, for example 12:30 PM (750) gives 705 (11:45 AM) and 00:20 (20)
            // gives 1415 (11:35 PM).
            assertEquals((minute + 1440 - 45) % 1440, minuteOfDay(alarms.get(idx + 14).triggerAtTime));
        }
    }

    @Test
    public void noticesOffPostNothing() throws Exception {
        prefs().edit().putBoolean("dailySalatNotification", false).putBoolean("salatTimeChangeNotification", false).commit();
        syncFromLauncher();
        assertNull(alert(15));
        masjid.setFeed("get_categories", categories(CHANGED));
        syncFromLauncher();
        // Times are still updated even with both notices off.
        assertEquals("01:00 PM", UpdateHelper.getInstance(context()).getSalatList().get(1).getSalat_time());
        assertTrue(notifications().isEmpty());
    }

    private static int minuteOfDay(long at) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        // Minute of the day in the JVM default zone, for example 2:45 PM gives 885.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static HomeActivity openHomeWithAdhan() {
        HomeActivity home = openHome();
        // The home screen is ready once the adhan times from the stub fill the Fajr text.
        waitFor(() -> !text(home, R.id.fajrTimeText).isEmpty());
        return home;
    }

    private static MainSalatActivity openTimetable(HomeActivity home) {
        home.findViewById(R.id.iButton).performClick();
        return open(MainSalatActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static void tab(Activity salat, int position) {
        TabLayout tabs = (TabLayout) salat.findViewById(R.id.salatTabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String categories(UnaryOperator<String> salat) throws Exception {
        Map<String, String> d = new HashMap<>();
        // Reads `key=value` lines from `server/demo-masjid.txt` under the `stubs.dir` property,
        // with "stubs" as the default, and splits each line at its first '='.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.dir", "stubs"), "server", "demo-masjid.txt"))) {
            d.put(line.split("=")[0], line.substring(line.indexOf('=') + 1));
        }
        // The segments are reassembled in a fixed order joined by '?', and only the salat segment
        // passes through the rewrite.
        return String.join("?", d.get("masjid"), salat.apply(d.get("salat")), d.get("announcements"),
                d.get("categories"), d.get("social"), d.get("adhan"));
    }

    /** Scheduled alarms of one ALARM_TYPE (0: all) by request code. */
    private static Map<Integer, ScheduledAlarm> alarms(int type) {
        Map<Integer, ScheduledAlarm> found = new HashMap<>();
        for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
            // Type 0 matches everything; alarms are keyed by request code, so a later alarm with
            // the same code replaces an earlier one in the map.
            if (type == 0 || shadowOf(a.operation).getSavedIntent().getIntExtra("ALARM_TYPE", 0) == type) {
                found.put(shadowOf(a.operation).getRequestCode(), a);
            }
        }
        return found;
    }

    /** Delivers the scheduled alarm with this request code as the AlarmManager would. */
    private static void fire(int requestCode) {
        // Idling afterwards runs whatever the receiver posted to the main looper.
        shadowOf(alarmManager()).fireAlarm(alarms(0).get(requestCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    /** Fires a jamat alert alarm and returns the text it posted, or null. */
    private static String alert(int requestCode) {
        // Clearing first ensures the returned text belongs to this alarm alone.
        notificationManager().cancelAll();
        fire(requestCode);
        return notifications().isEmpty() ? null : shadowOf(notifications().get(0)).getContentText().toString();
    }

    private static List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static AudioManager audio() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }
}
