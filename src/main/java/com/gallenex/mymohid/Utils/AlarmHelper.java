/*
 * Schedules and cancels AlarmManager alarms that are all delivered to AlarmReceiver, each tagged
 * with an ALARM_TYPE extra that the receiver switches on. Mute and alert alarms for a prayer index
 * repeat daily, program-expiry and unmute alarms fire once, and the adhan update alarm repeats
 * inexactly each day. Request codes depend on the kind and the index: idx, idx plus SALAT_COUNT,
 * idx plus 28, and the fixed 99 and 100. With FLAG_CANCEL_CURRENT, scheduling again with the same
 * code replaces the earlier alarm. The returned PendingIntents can be handed to deleteAlarm later
 * to cancel them.
 */
package com.gallenex.mymohid.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmHelper {

    /**
     * timeStr must match "hh:mm aa" in the US locale, for example "01:30 PM". If it doesn't parse,
     * the method logs, schedules nothing and returns null. Only the hour and minute of the parsed
     * time are used.
     */
    public PendingIntent addMuteAlarm(Context m_context, String timeStr, int idx, String title) {
        SimpleDateFormat dateFormat12Hr = new SimpleDateFormat("hh:mm aa", Locale.US);
        int salat_hour;
        int salat_minutes;

        try {
            Date date = dateFormat12Hr.parse(timeStr);
            // getHours gives the 24-hour value, so "01:30 PM" yields hour 13 and minute 30.
            salat_hour = date.getHours();
            salat_minutes = date.getMinutes();
        } catch (ParseException e) {
            Log.d("MMHD","******** CANNOT START MUTE ALARM : WRONG DATE FORMAT:["+idx+"]");
            return null;
        }

        AlarmManager alarmMgr = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(m_context, AlarmReceiver.class);
        intentAlarm.putExtra("SALAT_TITLE", title);
        intentAlarm.putExtra("SALAT_TIME", timeStr);
        intentAlarm.putExtra("SALAT_IDX", idx);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_MUTE);

        PendingIntent broadcast = PendingIntent.getBroadcast(m_context,
                idx, intentAlarm,
                PendingIntent.FLAG_CANCEL_CURRENT );

        // The calendar keeps today's date and the current seconds and milliseconds. Only the hour
        // and minute are replaced below.
        Calendar calendar = Calendar.getInstance();
        long current_time_msec = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, salat_hour);
        calendar.set(Calendar.MINUTE, salat_minutes);
        long salat_msecs = calendar.getTimeInMillis();

        // If the time has already passed today, the first trigger moves to tomorrow. For example,
        // at 14:00 a time of 13:30 first fires tomorrow at 13:30 and then every INTERVAL_DAY after
        // that.
        if(current_time_msec>salat_msecs) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, broadcast);

        return broadcast;
    }



    /**
     * Works like addMuteAlarm, but the alarm fires offset minutes before the parsed time and
     * carries ALARM_TYPE_ALERT.
     */
    public PendingIntent addAlertAlarm(Context m_context, String timeStr, int idx, String title, int offset) {

        SimpleDateFormat dateFormat12Hr = new SimpleDateFormat("hh:mm aa", Locale.US);
        int salat_hour;
        int salat_minutes;

        try {
            Date date = dateFormat12Hr.parse(timeStr);
            salat_hour = date.getHours();
            salat_minutes = date.getMinutes();
        } catch (ParseException e) {
            Log.d("MMHD","******** CANNOT START ALERT ALARM : WRONG DATE FORMAT:["+idx+"]");
            return null;
        }


        AlarmManager alarmMgr = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(m_context, AlarmReceiver.class);
        intentAlarm.putExtra("SALAT_TITLE", title);
        intentAlarm.putExtra("SALAT_TIME", timeStr);
        intentAlarm.putExtra("SALAT_IDX", idx);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_ALERT);

        // request codes are offset so alert alarms don't replace mute alarms
        PendingIntent broadcast = PendingIntent.getBroadcast(
                m_context, idx+MyMV.SALAT_COUNT, intentAlarm,
                PendingIntent.FLAG_CANCEL_CURRENT );

        Calendar calendar = Calendar.getInstance();
        long current_time_msec = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, salat_hour);
        calendar.set(Calendar.MINUTE, salat_minutes);
        // Calendar.add rolls across day boundaries. 13:30 with offset 15 becomes 13:15. 00:10 with
        // offset 15 becomes 23:55 of the previous day, which is earlier than now, so the check
        // below moves it forward one day.
        calendar.add(Calendar.MINUTE, (offset) * -1);

        long salat_msecs = calendar.getTimeInMillis();
        if(current_time_msec>salat_msecs){
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY , broadcast);

        return broadcast;
    }

    /**
     * regEndDate must be "MM/dd/yyyy". The alarm fires once, at 23:59 on that date, and nothing is
     * scheduled (null is returned) if parsing fails.
     */
    public PendingIntent addPrExpiryAlarm(Context m_context, String regEndDate, int idx, String title, String progId){

        // No locale is given here, so parsing uses the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String tempEndDate = regEndDate + " 23:59";
        Date date;
        try {
            date = sdf.parse(tempEndDate);
        } catch (ParseException e) {
            Log.d("MMHD",")))))))))) CANNOT START PR EXPIRY ALARM : WRONG DATE FORMAT:["+idx+"]");
            return null;
        }

        AlarmManager alarmMgr = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(m_context, AlarmReceiver.class);
        intentAlarm.putExtra("PR_TITLE", title);
        intentAlarm.putExtra("PR_ID", progId);
        intentAlarm.putExtra("PR_IDX", idx);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_PR_EXPIRY);

        // The request code depends on idx, so each program index keeps its own pending expiry
        // alarm, and a repeat call for the same index replaces it.
        PendingIntent broadcast = PendingIntent.getBroadcast(
                m_context, idx+28, intentAlarm,
                PendingIntent.FLAG_CANCEL_CURRENT );

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),broadcast);

        return broadcast;
    }

    public PendingIntent addAdhanUpdateAlarm(Context m_context) {

        AlarmManager alarmMgr = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(m_context, AlarmReceiver.class);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_ADHAN_UPDATE);

        // A fixed request code means only one update alarm exists, and each call replaces the
        // previous one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(m_context, 99, intentAlarm,PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is reset. The start is today at hour 0 with the current minutes and
        // seconds, which is already in the past. RTC does not wake a sleeping device, so delivery
        // can wait until the device is awake.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);

        Log.d("MMHD","ADHAN UPDATE ALARM SET......");
        return alarmIntent;
    }

    /**
     * Fires once, muteTimeMsec milliseconds from now. The fixed request code 100 means a newer
     * unmute alarm replaces any pending one.
     */
    public void addUnmuteAlarm(Context m_context, int muteTimeMsec) {
        AlarmManager alarmMgr = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);

        Intent intentAlarm = new Intent(m_context, AlarmReceiver.class);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_UNMUTE);

        PendingIntent broadcast = PendingIntent.getBroadcast(m_context, 100, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + muteTimeMsec, broadcast);
    }


    /**
     * Cancels any alarm whose PendingIntent matches the one given, such as a value returned by the
     * add methods.
     */
    public void deleteAlarm(Context m_context, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }


}
