/*
 * Handles incoming Firebase messages by reading the notification title and body and the data
 * payload's "message" entry, then acting on text markers found in that message. Depending on the
 * marker, it asks UpdateHelper to refresh one data set, posts the message as a sticky FCMEvent on
 * the EventBus, shows a system notification, or does a combination of these. The branches form a
 * single if/else chain, so only the first matching marker is acted on. sendNotification builds the
 * notification and picks its tap target with isAppRunning, which scans running tasks for a
 * HomeActivity base activity.
 */
package com.gallenex.mymohid.FCM;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallenex.mymohid.HomeActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.SignInActivity;
import com.gallenex.mymohid.UpdateHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * fcm implementation
 */

public class FCMMsgListenerService extends FirebaseMessagingService {

    private static final String TAG = FCMMsgListenerService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        String NotificationContent = "";
        // These defaults stay empty when a payload part is missing, so a message without a data
        // "message" entry matches no branch below and nothing happens.
        String message = "";
        String title = "";

        if (remoteMessage.getNotification() != null) {
            NotificationContent = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();

        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().containsKey("message")){
            message = remoteMessage.getData().get("message");
            // Every '=' becomes ':', so a payload such as "ANNOUNCEMENT=Eid prayer" matches the
            // "ANNOUNCEMENT:" check below.
            if (!message.equals(""))
                message = message.replace('=',':');

        }

        //EventBus to notify activities about incoming notifications
        FCMEvent notification = new FCMEvent(message);

        // For MPP notifications
        if(message.equals("UPDATE") ||message.contains("UPDATE_PORTAL")) {

            // This is tested first, so a message containing "UPDATE_PORTAL" together with any
            // other marker triggers only updateData.
            UpdateHelper.getInstance(this).updateData();

        } else if(message.contains("Iqamah Time Change")) {

            // Sticky posting keeps the event on the bus after delivery, so a subscriber that
            // registers later still receives the most recent one.
            EventBus.getDefault().postSticky(notification);

        }

        //For FR notifications
        else if(message.contains("ANNOUNCEMENT:")) {

            // The announcementNotification preference counts as on when it has never been set; the
            // event is posted whether or not the notification is shown.
            boolean sendNotificationAllowed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("announcementNotification", true);
            if (sendNotificationAllowed)
                sendNotification(NotificationContent, title);

            EventBus.getDefault().postSticky(notification);

        } else if(message.contains("New Program:")) {

            // A new program refreshes program data and also notifies, while UPDATE_PR below only
            // refreshes.
            UpdateHelper.getInstance(this).updatePrData();

            sendNotification(NotificationContent, title);

        } else if(message.contains("UPDATE_PR")) {

            UpdateHelper.getInstance(this).updatePrData();

        } else if(message.contains("UPDATE_FR")) {

            UpdateHelper.getInstance(this).updateFrData();

        } else if(message.contains("New Event:")) {

            // A new event refreshes the same data as UPDATE_FR and also shows a notification.
            UpdateHelper.getInstance(this).updateFrData();

            sendNotification(NotificationContent, title);


        } else if(message.contains("UPDATE_DONATION")) {

            // Messages that match no marker fall through every branch and are dropped.
            UpdateHelper.getInstance(this).updateCatData();

        }


    }

    /**
     * create and send a notification
     * @param match notification text
     */

    public void sendNotification(String match, String title) {
        // If a HomeActivity task is found, tapping opens HomeActivity directly; otherwise it opens
        // SignInActivity.
        Boolean isHomeActvityRunning =  isAppRunning();
        Intent intent;
        if(isHomeActvityRunning) {
            intent = new Intent(this, HomeActivity.class);
        }else{
            intent = new Intent(this, SignInActivity.class);
        }

        // FLAG_ONE_SHOT makes this pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(match)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(match));


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 means each new notification replaces the one currently shown instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * checks if the HomeActivity is running
     * @return boolean depending on if HomeActivity is running
     */
    public boolean isAppRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean homeRunning = false;
        for (ActivityManager.RunningTaskInfo task : services) {
            // Matching is by substring of the base activity's class name, so any class whose name
            // contains HomeActivity counts.
            if (task.baseActivity.getClassName().contains("HomeActivity")) {
                homeRunning = true;
                break;
            }
        }
        return homeRunning;
    }


}
