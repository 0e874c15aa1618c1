/*
 * Receives every alarm that AlarmHelper schedules and acts on its ALARM_TYPE. It mutes the ringer
 * for a prayer, posts a prayer reminder notification, refreshes program data, rebroadcasts an
 * adhan update request, or restores the ringer. Muting saves the previous ringer mode in the
 * default SharedPreferences and schedules an unmute alarm, and the unmute branch reads that mode
 * back. The Context of each delivery is stored in a field so the helper methods can use it, which
 * is why onReceive sets it before dispatching.
 */
package com.gallenex.mymohid.Utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.FCM.GcmBroadcastReceiver;
import com.gallenex.mymohid.HomeActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.SignInActivity;
import com.gallenex.mymohid.UpdateHelper;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    private AudioManager audioManager;
    /**
     * Per-prayer mute preference keys, looked up by SALAT_IDX. Any index that reaches the lookup
     * must fall within these five entries.
     */
    private String[] muteBtnPrefKeyArray = { "fajar", "zuhr", "asr", "maghrib", "isha"};
    private Context cntxt;

    @Override
    public void onReceive(Context context, Intent intent) {

        // getInt returns 0 when the key is absent, so an intent without ALARM_TYPE goes to
        // whichever case equals 0, or else to default.
        int alarm_type = intent.getExtras().getInt("ALARM_TYPE");
        cntxt =context;
        switch (alarm_type){
            case MyMV.ALARM_TYPE_MUTE:
                handleMuteAlarm(intent);
                break;
            case MyMV.ALARM_TYPE_ALERT:
                handleAlertAlarm(intent);
                break;
            case MyMV.ALARM_TYPE_PR_EXPIRY:
                handlePrExpiryAlarm(intent);
                break;
            case MyMV.ALARM_TYPE_ADHAN_UPDATE:
                Log.d("MMHD","----------> Received ADHAN UPDATE Alarm <----------");
                context.sendBroadcast(new Intent("UPDATE_ADHAN"));
                break;
            case MyMV.ALARM_TYPE_UNMUTE:
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Restores the mode saved when muting, or normal ringing if nothing was saved.
                audioManager.setRingerMode(PreferenceManager.getDefaultSharedPreferences(context).getInt("ringer_mode_before_mute", AudioManager.RINGER_MODE_NORMAL));
                break;
            default:
                Log.d("MMHD","----------> Received UNKNOWN Alarm <----------");
                break;
        }
    }

    private void handlePrExpiryAlarm(Intent intent) {
        UpdateHelper.getInstance(cntxt).updatePrData();
    }

    private void handleMuteAlarm(Intent intent) {
        int salat_idx = intent.getExtras().getInt("SALAT_IDX");
        String salat_title = intent.getExtras().getString("SALAT_TITLE");
        audioManager = (AudioManager)this.cntxt.getSystemService(Context.AUDIO_SERVICE);
        // Muting needs the prayer's own preference, which defaults to false. If the phone is
        // already on vibrate, nothing is saved and no unmute is scheduled, so a saved pre-mute
        // mode is never overwritten with vibrate.
        if(salat_idx<=MyMV.ISHA) {
            boolean doMute = PreferenceManager.getDefaultSharedPreferences(this.cntxt).getBoolean(muteBtnPrefKeyArray[salat_idx], false);
            if (doMute) {
                Log.d("MMHD", "****** MUTE ALARM TRIGGERED ******* [" + salat_idx + "][" + salat_title + "]");
                if (audioManager.getRingerMode()!= AudioManager.RINGER_MODE_VIBRATE) {
                    // commit writes synchronously, and it runs before the mode changes, so the
                    // later unmute alarm reads the pre-mute mode.
                    PreferenceManager.getDefaultSharedPreferences(cntxt).edit().putInt("ringer_mode_before_mute", audioManager.getRingerMode()).commit();
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    initializeTimer();
                }
            }
        }
        // Posted for FAJAR through ISHA whether or not muting happened. As a sticky event, a
        // subscriber that registers later still receives the latest one.
        FCMEvent event = new FCMEvent("SALAT_UPDATE");
        if (salat_idx>=MyMV.FAJAR && salat_idx<=MyMV.ISHA ){
            event.setIdx(salat_idx);
            EventBus.getDefault().postSticky(event);
        }
    }

    private void handleAlertAlarm(Intent intent) {
        int salat_idx = intent.getExtras().getInt("SALAT_IDX");
        String salat_title = intent.getExtras().getString("SALAT_TITLE");
        String salat_time = intent.getExtras().getString("SALAT_TIME");
        boolean sendNotification;
        Calendar cal = Calendar.getInstance();

        Log.d("MMHD","----> ALERT ALARM TRIGGERED -----> ["+salat_idx+"]["+salat_title+"]");

        // On Friday only ZUHR notifies. On other days the FRIDAY_n indices are suppressed and all
        // other indices notify. For example, asr on a Friday sends nothing, and FRIDAY_1_TIME on a
        // Tuesday sends nothing.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
            if (salat_idx == MyMV.ZUHR){
                sendNotification = true;
            } else {
                sendNotification = false;
            }
        }
        else if (salat_idx == MyMV.FRIDAY_1_TIME || salat_idx == MyMV.FRIDAY_2_TIME || salat_idx == MyMV.FRIDAY_3_TIME) {
            sendNotification = false;
        }
        else {  //all other days
            sendNotification=true;
        }

        if (sendNotification)
        {
            // Global switch for reminders, on by default.
            Boolean sendNotifSet = PreferenceManager.getDefaultSharedPreferences(cntxt).getBoolean("dailySalatNotification",true);
            if (sendNotifSet){
                sendNotification(salat_title +" Jamat:"+salat_time);
            }
        }
    }

    private void sendNotification(String message) {
        // Tapping opens HomeActivity if a task has it as its base activity, otherwise
        // SignInActivity.
        final Boolean isHomeActivityRunning = isAppRunning();
        Intent intent;
        if (isHomeActivityRunning){
            intent = new Intent(cntxt, HomeActivity.class);
        } else {
            intent = new Intent(cntxt, SignInActivity.class);
        }
        String notificationName;
        if ("com.gallenex.mymohid.maot".equals("com.gallenex.mymohid.masjidconnect")) {
            notificationName = PreferenceManager.getDefaultSharedPreferences(cntxt).getString("m_short_name", cntxt.getString(R.string.app_name));
        } else {
            notificationName = cntxt.getString(R.string.app_name);
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
        // Request code 0 with FLAG_ONE_SHOT makes the tap action usable once.
        PendingIntent pendingIntent = PendingIntent.getActivity(cntxt, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(cntxt)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(notificationName)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id 0 is reused, so each reminder replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    //the end of the mute time is an alarm, as the process may be gone before it is over
    private void initializeTimer() {
        // mute_time is stored as a string of minutes. The default "15" becomes 15 × 60 × 1000 =
        // 900000 ms. A non-numeric value throws NumberFormatException and no unmute alarm is set.
        String muteTimerStr = PreferenceManager.getDefaultSharedPreferences(cntxt).getString("mute_time","15");
        int muteTimerInt = Integer.parseInt(muteTimerStr) * 60 *1000;
        new AlarmHelper().addUnmuteAlarm(cntxt, muteTimerInt);
    }
    /**
     * Matches by substring of the base activity's class name, so any class whose name contains
     * "HomeActivity" counts.
     */
    public boolean isAppRunning() {
        ActivityManager activityManager = (ActivityManager) cntxt.getSystemService(Context.ACTIVITY_SERVICE);
        List < ActivityManager.RunningTaskInfo > recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean appFound = false;
        for (ActivityManager.RunningTaskInfo recentTask : recentTasks) {
            if (recentTask.baseActivity.getClassName().contains("HomeActivity")) {
                appFound = true;
                break;
            }
        }
        return appFound;
    }


}
