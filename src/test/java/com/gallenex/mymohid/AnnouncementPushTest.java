/*
 * Drives the app under Robolectric to check the announcements on Home and in their full list, how
 * pushed messages are routed, and how the token and subscribe posts are sent. Most tests open Home
 * through the launcher sync from the base class. They then feed a message through push, which
 * broadcasts it, runs the message service that was started and idles the main looper. Results are
 * read back from view texts, the masjid server's request counts and tokens, the notification
 * manager's shadow, and log lines.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.FCM.FCMInstanceIDListenerService;
import com.gallenex.mymohid.FCM.FCMMsgListenerService;
import com.gallenex.mymohid.Utils.HttpPOSTHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Announcements, push messages and the push token. */
public class AnnouncementPushTest extends AppTestBase {
    /**
     * A feed prefix: masjid fields separated by ':', then iqamah rows joined by '|' with name and
     * time split by '*', and each section closed by '?'. Tests append an announcement section and
     * a fund section after it.
     */
    private static final String MASJID = "Demo Masjid:1234:Main Street:Chicago:60601:IL:USA:312-555-0100:info@demo-masjid.example:www.demo-masjid.example:N"
            + "?Fajr*06:15 AM|Zuhr*12:30 PM|Asr*02:45 PM|Maghrib*Sunset|Isha*07:00 PM?";

    @Test
    public void homeShowsTheAnnouncementsNewestFirstAndATapOpensThemAll() {
        HomeActivity home = openHome();
        View cards = home.findViewById(R.id.ann_list);
        assertEquals(Arrays.asList("Tafsir class every Saturday after Isha", "Isha iqamah is now at 7:00 PM"),
                all(cards, R.id.announceTxt).subList(0, 2));
        assertEquals(Arrays.asList("December 8 2026", "December 5 2026"), all(cards, R.id.announceDateTxt).subList(0, 2));

        AnnouncementActivity announcements = open(AnnouncementActivity.class, tapFirstCard(home));
        assertEquals(Arrays.asList("Tafsir class every Saturday after Isha", "Isha iqamah is now at 7:00 PM", "Welcome to the Demo Masjid app"),
                all(announcements.findViewById(R.id.announcementList), R.id.announceTxt));
    }

    @Test
    public void theEleventhAnnouncementPushesOutTheOldest() {
        // Builds eleven date:text entries joined by '*'. Entry i has day i of the same month and
        // year, so Note 11 carries the latest date.
        StringBuilder eleven = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            eleven.append(i > 1 ? "*" : "").append("December ").append(i).append(" 2026:Note ").append(i);
        }
        masjid.setFeed("get_categories", MASJID + eleven + "?General Fund:11");
        HomeActivity home = openHome();
        AdapterView<?> cards = (AdapterView<?>) home.findViewById(R.id.ann_list);
        // The list keeps ten entries: Note 11 heads it and position 9 holds Note 2, so Note 1, the
        // oldest, is dropped.
        assertEquals(10, cards.getAdapter().getCount());
        assertEquals("Note 11", all(cards, R.id.announceTxt).get(0));
        // The row at position 9 is built straight from the adapter, since the list need not have
        // created a child view for it.
        assertEquals("Note 2", all(cards.getAdapter().getView(9, null, cards), R.id.announceTxt).get(0));
    }

    @Test
    public void anAnnouncementPushNotifiesAndJoinsTheAnnouncements() {
        HomeActivity home = openHome();
        // The pushed text uses '-' where ':' belongs, and the list is expected to show it with ':'
        // back, so "9-00" becomes "9:00".
        push("ANNOUNCEMENT=Eid salat at 9-00 AM", "Announcement", "Eid salat at 9-00 AM");
        assertEquals("Announcement", notificationTitle());
        AnnouncementActivity announcements = open(AnnouncementActivity.class, tapFirstCard(home));
        List<String> texts = all(announcements.findViewById(R.id.announcementList), R.id.announceTxt);
        assertEquals(Arrays.asList("Eid salat at 9:00 AM", "Tafsir class every Saturday after Isha"), texts.subList(0, 2));
    }

    @Test
    public void withAnnouncementNotificationOffThePushOnlyJoinsTheAnnouncements() {
        // With this preference false, the push is expected to post no notification but still put
        // the announcement at the top of Home's list. The ':' already present in "8:30" stays, and
        // the text after the comma is kept whole.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("announcementNotification", false).commit();
        push("ANNOUNCEMENT=Eid salat at 9-00 AM, takbir from 8:30 AM", "Announcement", "Eid salat at 9-00 AM");
        HomeActivity home = openHome();
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertEquals("Eid salat at 9:00 AM, takbir from 8:30 AM", all(home.findViewById(R.id.ann_list), R.id.announceTxt).get(0));
    }

    @Test
    public void eachMessageKindReachesItsRequest() {
        // Each row pairs a message with three digits, one for each entry of paths, giving how many
        // requests to that path the message adds. UPDATE hits all three paths; UPDATE_PR hits only
        // get_programs.
        String[][] kinds = {{"UPDATE", "111"}, {"UPDATE_PR", "001"}, {"UPDATE_FR", "010"}, {"UPDATE_DONATION", "100"},
                {"New Program=Arabic", "001"}, {"New Event=Dinner", "010"}};
        String[] paths = {"get_categories", "get_fundraiser", "get_programs"};
        int[] counts = new int[3];
        for (String[] kind : kinds) {
            push(kind[0], kind[0].split("=")[0], "details");
            for (int i = 0; i < 3; i++) {
                // Running totals: after UPDATE (1,1,1) and then UPDATE_PR (0,0,1), counts is
                // {1,1,2}.
                counts[i] += kind[1].charAt(i) - '0';
            }
            // The server's counts keep growing within the test, so each wait checks the sum of all
            // pushes so far, not just the last one.
            waitFor(() -> masjid.requestCount(paths[0]) == counts[0] && masjid.requestCount(paths[1]) == counts[1]
                    && masjid.requestCount(paths[2]) == counts[2]);
            // Every push here carries a title. Only messages with '=' are expected to give a
            // notification, titled with the part before '='; for plain update messages no
            // notification is expected.
            assertEquals(kind[0], kind[0].contains("=") ? kind[0].split("=")[0] : null, notificationTitle());
        }
    }

    @Test
    public void withTheServerDownAProgramPushRetriesOnceAndStops() {
        // With the server stopped, the program refresh cannot reach it. The test waits for two
        // EXITING lines and then expects exactly two "UPDATING PR DATA ONLY..." lines: one try and
        // one retry.
        masjid.stop();
        push("UPDATE_PR", null, null);
        waitFor(() -> logs("FHD_BG", "EXITING") >= 2);
        assertEquals(2, logs("MMHD", "UPDATING PR DATA ONLY..."));
    }

    @Test
    public void anIqamahChangeReachesHomesTable() {
        HomeActivity home = openHome();
        TextView fajr = (TextView) home.findViewById(R.id.fajrIqamahText);
        // Waits for the iqamah from the MASJID feed first, so the later wait sees a real change
        // and not the first load.
        waitFor(() -> fajr.getText().toString().equals("06:15 AM"));
        // Times use '=' for ':'. Fajr carries two times, and the table is expected to show the
        // first one, "06:30 AM".
        push("Iqamah Time Change?Fajr*06=30 AM*05=50 AM|Zuhr*12=30 PM|Asr*02=45 PM|Maghrib*Sunset|Isha*07=00 PM", null, null);
        waitFor(() -> fajr.getText().toString().equals("06:30 AM"));
        assertEquals("Iqamah Time Change", notificationTitle());
    }

    @Test
    public void aTokenRefreshKeepsTheTokenAndSendsItToTheServer() {
        // Runs the token service directly with the refresh action. Afterwards a non-empty token is
        // expected under GCM_TOKEN, marked as sent, and received by the masjid server.
        Robolectric.buildService(FCMInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String token = PreferenceManager.getDefaultSharedPreferences(context()).getString("GCM_TOKEN", "");
        assertTrue(token.length() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("GCM_TOKEN_SENT", false));
        waitFor(() -> masjid.tokens().contains(token));
    }

    @Test
    public void aSubscribePostSendsItsWholeBodyWithItsAuthorization() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port. The handler records the Authorization header and
        // the whole body joined by a space, then replies 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received.add(ex.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            // The second argument carries the header value and the JSON body joined by '-'. The
            // body holds '-' characters too, so the expected string shows the split is made only
            // at the first '-'.
            new HttpPOSTHelper((Activity) null, MyMV.FETCH_TYPE_SUBSCRIBE).execute(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/subscribe", "Basic ZGVtbw==-{\"since\":\"2026-12-11\"}");
            waitFor(() -> !received.isEmpty());
        } finally {
            server.stop(0);
        }
        assertEquals("Basic ZGVtbw== {\"since\":\"2026-12-11\"}", received.get(0));
    }

    /** A push broadcast as FCM delivers it: the receiver starts the message service with it. */
    private static void push(String message, String title, String body) {
        // Mimics an FCM receive broadcast for this package: the message extra carries the payload,
        // and the title and body extras are added only when a title is given.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName())
                .putExtra("message", message);
        if (title != null) {
            intent.putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        }
        context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to start the message service. Robolectric only records that
        // start, so the test builds and runs the service with the recorded intent, then idles the
        // looper again so posted work runs.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMMsgListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FCMMsgListenerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the tag's log lines start with the text. */
    private static long logs(String tag, String text) {
        // Counts the lines whose message starts with the text; other lines under the tag are
        // ignored.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(text)).count();
    }

    private static Intent tapFirstCard(HomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.ann_list)).getChildAt(0).performClick();
        // The click must start AnnouncementActivity; its intent is returned so the caller opens it
        // with the same extras.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String notificationTitle() {
        List<Notification> all = notifications().getAllNotifications();
        // Null when nothing was posted; otherwise the title of the first notification in the
        // shadow's list, turned into a string by String.valueOf, so a missing title reads "null".
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
