/*
 * Keeps the app's mosque data in step with a remote server. The update methods build request URLs
 * from a stored base URL, a stored key and strings returned by native methods, then run them
 * through HttpGETHelper. The AsyncResponse callbacks parse the delimited replies into default
 * SharedPreferences and into an in-memory salat list, PR list and announcement stack, and the
 * getters rebuild those from preferences when they are empty. Each salat update re-arms mute and
 * alert alarms through AlarmHelper and may post an iqamah change notification, and each outcome is
 * broadcast as an FCMEvent on EventBus. All of this state lives in the one instance handed out by
 * getInstance, which is also the only place the shared context is set.
 */
package com.gallenex.mymohid;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.gallenex.mymohid.Announcements.AnnouncementInfo;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.AlarmHelper;
import com.gallenex.mymohid.Utils.AsyncResponse;
import com.gallenex.mymohid.Utils.HttpGETHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.gallenex.mymohid.salat.SalatInfo;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that the HttpGETHelper instances created here, which receive this
 * object, can hand their string results back to the process methods below.
 */
public class UpdateHelper implements AsyncResponse {
    /**
     * The shared instance, created on the first getInstance call; being public and static, other
     * code can also read it directly.
     */
    public static UpdateHelper instance = null;
    /**
     * Static and replaced on every getInstance call, so every preference, toast, geocoder,
     * notification and alarm call uses the context passed most recently.
     */
    private static Context context;
    FCMEvent notification;
    /**
     * Rebuilt by each calculateSunset call from the geocoded zip code, so it reflects only the
     * last location computed.
     */
    private SunriseSunsetCalculator calculator;
    private Location location;
    private EventBus eb = EventBus.getDefault();

    // Loads the native library that backs the native methods of this class.
    static {
        System.loadLibrary("MyMohidData");
    }

    /**
     * Stays null until a process callback or getSalatList creates it. processInfo and
     * processCatInfo pre-fill it with SALAT_COUNT blank entries, so updateSalatInfo replaces slots
     * by index instead of appending.
     */
    private ArrayList<SalatInfo> salatList = null;
    private ArrayList<PRInfo> prInfoList = new ArrayList<>();
    private Stack<AnnouncementInfo> announcementStack = new Stack<>();
    /**
     * Last parsed address, zip code and city. Each is overwritten only when the received detail
     * record has enough fields, so a shorter record keeps and re-saves the previous value.
     */
    private String m_address = "";
    private String m_zip_code = "";
    private String m_city = "";
    /**
     * Re-read from preferences at the start of every update method before any URL is built.
     */
    private String base = "";
    private String key = "";
    /**
     * Shared by all update kinds. A retryable failure raises it from 0 to 1 and retries once, a
     * second failure takes it to 2 and resets it to 0 without retrying, and any success resets it
     * to 0.
     */
    private int retryCount = 0;
    /**
     * Social links section of the last full or category reply, returned by getM_social_links and
     * also saved under social_links.
     */
    private String m_social_links = "";

    /**
     * Stores the given context on every call, even when the instance already exists, and creates
     * the instance only on the first call.
     */
    public static UpdateHelper getInstance(Context cntxt) {
        context = cntxt;
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /**
     * Adds SALAT_COUNT blank SalatInfo objects so later updates set existing slots. It is called
     * only right after salatList is created, because calling it on a filled list would append
     * extra slots.
     */
    private void initializeSalatInfoList() {
        for (int i = 0; i < MyMV.SALAT_COUNT; i++) {
            salatList.add(new SalatInfo());
        }
    }

    public String getM_social_links() {
        return m_social_links;
    }

    /**
     * Geocodes the saved zip code and returns today's official sunset there, formatted in the
     * device's default time zone. It returns an empty string when no zip code is stored, the
     * geocoder finds no place, or it throws IOException.
     */
    public String calculateSunset() {
        String sunset_time = "";
        // Reads the zip code that processInfo or processCatInfo committed under zip_code, not the
        // m_zip_code field.
        String zc = PreferenceManager.getDefaultSharedPreferences(context).getString("zip_code", "");
        double latitude = 0.0;
        double longitude = 0.0;

        if (!zc.equals("")) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks for at most one match; the call blocks until the geocoder answers.
                addresses = geocoder.getFromLocationName(zc, 1);
                Log.d("MMHD", "CALCULATING SUNSET ZIPCODE:" + m_zip_code);
                if (addresses != null && addresses.size() > 0) {
                    latitude = addresses.get(0).getLatitude();
                    longitude = addresses.get(0).getLongitude();

                    Log.d("FHD_SLT", "CALCULATING SUNSET LAT:" + latitude);
                    Log.d("FHD_SLT", "CALCULATING SUNSET LONG:" + longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //no place was found for the zip code: no sunset, as without a zip code
            if (latitude == 0.0 && longitude == 0.0) {
                return sunset_time;
            }

            location = new Location(latitude, longitude);
            calculator = new SunriseSunsetCalculator(location, Calendar.getInstance().getTimeZone());
            Calendar officialSunset = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance());
            // Locale.US keeps the AM/PM marker in English whatever the device language; for
            // example, 18:45 is formatted as 06:45 PM.
            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm aa", Locale.US);
            sunset_time = time_format.format(officialSunset.getTime());
        }
        return sunset_time;
    }

    /**
     * Sends one GET request through a Volley queue created for this call. The JSON response is
     * only written to the log.
     */
    public void getLatLong(String address) {
        String urlStr = "http://api.aladhan.com/timings/?city=carol stream&country=USA";
        Log.d("FHD_SLT", "ADHAN API:" + urlStr);
        RequestQueue queue = Volley.newRequestQueue(context);

        JsonObjectRequest JOReq = new JsonObjectRequest(Request.Method.GET, urlStr, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FHD_SLT", "ADHAN API RESULT:" + response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        queue.add(JOReq);
    }

    /**
     * Requests categories, FR details and PR details in one HttpGETHelper run. Before that, the
     * strings from getFrFeeApi, getPrRegApi and getDonApi are committed under frta, prfa and
     * donap; commit writes synchronously, so the values are stored before the request starts.
     */
    public void updateData() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frta", getFrFeeApi()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prfa", getPrRegApi()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("donap", getDonApi()).commit();

        base = PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "");
        key = PreferenceManager.getDefaultSharedPreferences(context).getString("key", "");
        String upd = getUApi();
        String pr = getPrApi();
        String fr = getFrApi();
        String don = getFrDonApi();
        // The URLs are passed in the order update, FR, PR, and processInfo reads results 0, 1 and
        // 2 in that same order, so the argument order must not change.
        HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.UPDATE_TYPE_ALL);
        // Only the update URL carries the key, appended after a slash as base + upd + "/" + key;
        // the FR and PR URLs are base plus their path string alone.
        String updateU = base + upd + "/" + key;
        String prU = base + pr;
        String frU = base + fr;
        Log.d("MMHD", "UPDATING DATA...");
        httpHelper.execute(updateU, frU, prU);
    }

    /**
     * Fetches only the category string, using the same URL as the first request in updateData;
     * processCatInfo parses a reply of that shape and retries through this method.
     */
    public void updateCatData() {
        base = PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "");
        key = PreferenceManager.getDefaultSharedPreferences(context).getString("key", "");
        String upd = getUApi();
        HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.UPDATE_TYPE_CAT);
        String updateU = base + upd + "/" + key;
        Log.d("MMHD", "UPDATING CATEGORY DATA...");
        httpHelper.execute(updateU);
    }

    /**
     * Refreshes only the PR details. prfa is rewritten first, as in updateData, and processPrInfo
     * retries through this method.
     */
    public void updatePrData() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prfa", getPrRegApi()).commit();

        base = PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "");
        key = PreferenceManager.getDefaultSharedPreferences(context).getString("key", "");
        String pr = getPrApi();
        HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.UPDATE_TYPE_PR);
        String prU = base + pr;
        Log.d("MMHD", "UPDATING PR DATA ONLY...");
        httpHelper.execute(prU);
    }

    /**
     * Refreshes only the FR details after rewriting frta; processFrInfo retries through this
     * method.
     */
    public void updateFrData() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frta", getFrFeeApi()).commit();
        base = PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "");
        key = PreferenceManager.getDefaultSharedPreferences(context).getString("key", "");
        String fr = getFrApi();
        HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.UPDATE_TYPE_FR);
        String frU = base + fr;
        Log.d("MMHD", "UPDATING FR DATA ONLY...");
        httpHelper.execute(frU);
    }


    @Override
    public void processInfo(ArrayList<String> results) {
        String adhan_timings = "";
        FCMEvent notification = new FCMEvent("UPDATE_SUCCESS");
        // Pre-filling salatList means updateSalatInfo overwrites existing slots and can compare
        // old and new iqamah times.
        if (salatList == null) {
            salatList = new ArrayList<>();
            initializeSalatInfoList();
        }

        if (results.isEmpty()) {
            // Each failure is also logged to Answers as an Update Failure event whose REASON
            // attribute names the case.
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            notification.setData("UPDATE_FAILURE_EMPTY");
            // In this method only this failure is posted sticky, so EventBus keeps it for
            // subscribers that register later; the other outcomes reach only current subscribers.
            EventBus.getDefault().postSticky(notification);
            Toast.makeText(context, "NO UPDATE RECEIVED!", Toast.LENGTH_LONG).show();

        } else if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            notification.setData("UPDATE_FAILURE_TIMEOUT");
            EventBus.getDefault().post(notification);
            Toast.makeText(context, "UPDATE EXCEPTION!", Toast.LENGTH_LONG).show();

        } else if (results.size() < 3) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Incomplete Results"));
            notification.setData("UPDATE_FAILURE_INCOMPLETE");
            EventBus.getDefault().post(notification);
            // On the first incomplete reply retryCount goes from 0 to 1 and updateData runs again.
            // A second incomplete reply makes it 2, which resets it to 0 and stops retrying.
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            } else {
                Toast.makeText(context, "INCOMPLETE UPDATE\nRetrying Update...", Toast.LENGTH_SHORT).show();
                updateData();
            }
        } else {
            String categories = results.get(0);
            String frDetails = results.get(1);
            String prDetails = results.get(2);
            // The category string is split on '?' into sections: 0 is mosque details, 1 salat
            // timings, 2 announcements, 3 donation categories, 4 social links and 5 adhan timings.
            // String.split drops trailing empty sections, so D?T?? gives only two entries; that is
            // why every index past 0 is length-checked.
            String[] tempCatArray = categories.split("\\?");
            String don_cat = tempCatArray.length > 3 ? tempCatArray[3] : "";
            String announcements = tempCatArray.length > 2 ? tempCatArray[2] : "";
            // Mosque details are split on ':'. Index 0 is the name, 3 the city, 4 the zip code, 7
            // the phone, 8 the email, 9 the site and 10 the use_mohid_azan_time value.
            String[] tempMasjidDetails = tempCatArray[0].split(":");

            //array lengths are checked to avoid an index out of bounds crash
            //when a category is missing in the received data
            if (tempCatArray.length > 4) {
                m_social_links = tempCatArray[4];
            }
            if (tempCatArray.length > 5) {
                adhan_timings = tempCatArray[5];
            }
            String m_name = tempMasjidDetails[0];
            //m_address is only updated when the full address is received
            if (tempMasjidDetails.length > 5) {
                // For example, N:a:b:c:z:s gives the address "a b c,s z": the field at index 5
                // comes before the zip code at index 4.
                m_address = tempMasjidDetails[1] + " " + tempMasjidDetails[2] + " " + tempMasjidDetails[3] + "," +
                        tempMasjidDetails[5] + " " + tempMasjidDetails[4];
            }
            String salat_timmings = tempCatArray.length > 1 ? tempCatArray[1] : "";
            if (tempMasjidDetails.length > 4) {
                m_zip_code = tempMasjidDetails[4];
            }
            if (tempMasjidDetails.length > 3) {
                m_city = tempMasjidDetails[3];
            }

            // Written on every successful update because calculateSunset reads the zip code from
            // this preference and not from the field.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("zip_code", m_zip_code).commit();

            // save mohid city to preferences
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_city", m_city).commit();

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("salat_timmings", salat_timmings).commit();
            //save mohid specific adhan timings
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mohid_adhan_timmings", adhan_timings).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_name", m_name).commit();

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_address", m_address).commit();

            if (tempCatArray.length > 2) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("announcements", tempCatArray[2]).commit();
            }
            if (tempMasjidDetails.length > 4) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_zip", tempMasjidDetails[4]).commit();
            }
            if (tempMasjidDetails.length > 8) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_email", tempMasjidDetails[8]).commit();
            }
            if (tempMasjidDetails.length > 7) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_phone", tempMasjidDetails[7]).commit();
            }
            if (tempMasjidDetails.length > 9) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_site", tempMasjidDetails[9]).commit();
            }
            // With more than ten detail fields, the value at index 10 is saved too. With exactly
            // ten, only the site above is saved. With fewer than ten there is no site field, so a
            // fixed default site is stored under m_site instead.
            if (tempMasjidDetails.length > 10) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("use_mohid_azan_time", tempMasjidDetails[10]).commit();
            } else if (tempMasjidDetails.length < 10) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_site", "http://www.default-site.example").commit();
            }

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("categories", don_cat).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("social_links", m_social_links).commit();
            // The raw FR and PR strings are saved unparsed so the getters can rebuild their lists
            // when the in-memory copies are empty.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fr_details", frDetails).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pr_details", prDetails).commit();
            // Rebuilt from the announcements section, or left empty when that section is missing.
            initAnnouncementStack(announcements);
            // An empty PR string is skipped because splitting it would still yield one empty
            // entry; in that case the previous PR list and its alarms stay in place.
            if(!prDetails.equals("")) {
                initiPrList(prDetails);
            }
            Log.d("MMHD", "DATA UPDATED !!!\nCATEGORIES:" + categories + "\nFRDETAILS:" + frDetails + "\nPRDETAILS:" + prDetails);
            // Runs after mohid_adhan_timmings has been committed above, because updateSalatInfo
            // reads the adhan timings from that preference.
            updateSalatInfo(salat_timmings);
            notification.setData("UPDATE_SUCCESS");
            EventBus.getDefault().post(notification);
            retryCount = 0;
        }
    }

    @Override
    public void processAlAdhanApi(ArrayList<String> results) {
        String latitude = "";
        String longitude = "";
        String status = "";

        if (!results.isEmpty()) {
            try {
                JSONObject adhanApiResult = new JSONObject(results.get(0));
                JSONObject latlongInfo = adhanApiResult.getJSONObject("data");
                status = adhanApiResult.getString("status");
                if (status.equals("OK")) {
                    latitude = latlongInfo.get("latitude").toString();
                    longitude = latlongInfo.get("longitude").toString();
                }
                Log.d("FHD_SLT", "RESULT ADHAN API STATUS:\n" + status + "\n");
                Log.d("FHD_SLT", "RESULT ADHAN API:\n" + latitude + "\n" + longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processPrInfo(ArrayList<String> results) {
        FCMEvent notification = new FCMEvent("UPDATE_SUCCESS");

        if (results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            notification.setData("UPDATE_FAILURE_EMPTY");
            EventBus.getDefault().post(notification);
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            }
            else {
                updatePrData();
            }

        } else if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            notification.setData("UPDATE_FAILURE_TIMEOUT");
            EventBus.getDefault().post(notification);
            Toast.makeText(context, "UPDATE EXCEPTION!", Toast.LENGTH_LONG).show();

        } else {
            // The PR string is saved even when empty, but the list is rebuilt only for a non-empty
            // one.
            String prDetails = results.get(0);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pr_details", prDetails).commit();
            if(!prDetails.equals(""))
                initiPrList(prDetails);
            Log.d("MMHD", "PR UPDATED !!!\nPRDETAILS:" + prDetails);
            notification.setData("UPDATE_SUCCESS");
            EventBus.getDefault().post(notification);
            retryCount = 0;
        }
    }

    @Override
    public void processCatInfo(ArrayList<String> results) {
        FCMEvent notification = new FCMEvent("UPDATE_SUCCESS");
        if (salatList == null) {
            salatList = new ArrayList<>();
            initializeSalatInfoList();
        }

        if (results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            notification.setData("UPDATE_FAILURE_EMPTY");
            EventBus.getDefault().post(notification);
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            } else {
                updateCatData();
            }
        } else if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            notification.setData("UPDATE_FAILURE_TIMEOUT");
            EventBus.getDefault().post(notification);
            Toast.makeText(context, "UPDATE EXCEPTION!", Toast.LENGTH_LONG).show();

        } else {
            String categories = results.get(0);
            String[] tempCatArray = categories.split("\\?");
            String don_cat = tempCatArray.length > 3 ? tempCatArray[3] : "";
            String announcements = tempCatArray.length > 2 ? tempCatArray[2] : "";
            String[] tempMasjidDetails = tempCatArray[0].split(":");
            String m_name = tempMasjidDetails[0];
            if (tempMasjidDetails.length > 5) {
                m_address = tempMasjidDetails[1] + " " + tempMasjidDetails[2] + " " + tempMasjidDetails[3] + "," +
                        tempMasjidDetails[5] + " " + tempMasjidDetails[4];
            }
            String salat_timmings = tempCatArray.length > 1 ? tempCatArray[1] : "";
            // Stays empty when there is no section 5, which clears mohid_adhan_timmings. Entries
            // that lack their own adhan part then get no adhan time in updateSalatInfo.
            String adhan_timings = "";
            if (tempMasjidDetails.length > 4) {
                m_zip_code = tempMasjidDetails[4];
            }
            if (tempMasjidDetails.length > 3) {
                m_city = tempMasjidDetails[3];
            }

            //array lengths are checked to avoid an index out of bounds crash
            //when a category is missing in the received data
            if (tempCatArray.length > 4) {
                m_social_links = tempCatArray[4];
            }
            if (tempCatArray.length > 5) {
                adhan_timings = tempCatArray[5];
            }

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("zip_code", m_zip_code).commit();

            // save mohid city to preferences
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_city", m_city).commit();

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("salat_timmings", salat_timmings).commit();
            //save mohid specific adhan timings
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mohid_adhan_timmings", adhan_timings).commit();

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_name", m_name).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_address", m_address).commit();

            if (tempCatArray.length > 2) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("announcements", tempCatArray[2]).commit();
            }
            // social_links is written here and again below from m_social_links. The later write
            // wins, and it re-saves the previous links when section 4 is missing.
            if (tempCatArray.length > 4) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("social_links", tempCatArray[4]).commit();
            }
            if (tempMasjidDetails.length > 4) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_zip", tempMasjidDetails[4]).commit();
            }
            if (tempMasjidDetails.length > 8) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_email", tempMasjidDetails[8]).commit();
            }
            if (tempMasjidDetails.length > 7) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_phone", tempMasjidDetails[7]).commit();
            }
            if (tempMasjidDetails.length > 9) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_site", tempMasjidDetails[9]).commit();
            }
            if (tempMasjidDetails.length > 10) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("use_mohid_azan_time", tempMasjidDetails[10]).commit();
            } else if (tempMasjidDetails.length < 10) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("m_site", "http://www.default-site.example").commit();
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("categories", don_cat).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("social_links", m_social_links).commit();
            initAnnouncementStack(announcements);
            Log.d("MMHD", "DATA UPDATED !!!\nCATEGORIES:" + categories);
            // As in processInfo, this runs after the adhan timings were committed, since
            // updateSalatInfo reads them from preferences.
            updateSalatInfo(salat_timmings);
            notification.setData("UPDATE_SUCCESS");
            EventBus.getDefault().post(notification);
            retryCount = 0;
        }
    }

    @Override
    public void processFrInfo(ArrayList<String> results) {
        FCMEvent notification = new FCMEvent("UPDATE_SUCCESS");

        if (results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            notification.setData("UPDATE_FAILURE_EMPTY");
            EventBus.getDefault().post(notification);
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            }
            else {
                Toast.makeText(context, "INCOMPLETE UPDATE\nRetrying Update...", Toast.LENGTH_SHORT).show();
                updateFrData();
            }
        } else if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Update Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            notification.setData("UPDATE_FAILURE_TIMEOUT");
            EventBus.getDefault().post(notification);
            Toast.makeText(context, "UPDATE EXCEPTION!", Toast.LENGTH_LONG).show();

        } else {
            String frDetails = results.get(0);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fr_details", frDetails).commit();
            Log.d("MMHD", "FR DATA UPDATED !!!\nFRDETAILS:" + frDetails);
            notification.setData("UPDATE_SUCCESS");
            EventBus.getDefault().post(notification);
            retryCount = 0;
        }
    }

    @Override
    public void processDemoList(ArrayList<String> resultList) {

    }

    @Override
    public void processSubscribeList(ArrayList<String> resultList) {

    }

    /**
     * Splits the PR string on '|' into one PRInfo per entry, passing each entry's position as its
     * index. Existing entries first have their expiry alarms deleted so replaced entries leave no
     * pending alarm. The list is then cleared and refilled in place, so callers holding the list
     * see the new content.
     */
    private void initiPrList(String prDetails) {
        AlarmHelper tempAlarmHelper = new AlarmHelper();
        String[] prInfoArray = prDetails.split("\\|");

        // A null list, possible after setPrInfoList(null), is replaced by a new one; there are no
        // old alarms to delete in that case.
        if (prInfoList == null) {
            prInfoList = new ArrayList<>();
        } else {
            Iterator<PRInfo> iter = prInfoList.iterator();
            while (iter.hasNext()) {
                PendingIntent tempAlarmIntent = iter.next().getExpiryIntent();
                tempAlarmHelper.deleteAlarm(context, tempAlarmIntent);
            }
            prInfoList.clear();
        }
        for (int i = 0; i < prInfoArray.length; i++) {
            prInfoList.add(new PRInfo(context, prInfoArray[i], i));
        }
    }

    /**
     * Clears the stack and refills it from a '*'-separated list of date:text pairs. For example,
     * d1:Hi*d2:Bye gives two announcements pushed in that order, so the second ends on top.
     */
    private void initAnnouncementStack(String announcementString) {
        if (announcementStack == null) {
            announcementStack = new Stack<>();
        } else {
            announcementStack.clear();
        }

        Log.d("MMHD", "INITIALIZING ANNOUNCEMENT STACK ...");

        if (!announcementString.equals("")) {
            String[] tempAnnArray = announcementString.split("\\*");
            Log.d("MMHD", "NUMBER OF ANNOUNCEMENTS:" + tempAnnArray.length);
            for (int i = 0; i < tempAnnArray.length; i++) {
                // Only the first two ':' parts are used, so text after a further colon is dropped.
                // Entries with fewer than two parts are skipped.
                String[] tempAnnParts = tempAnnArray[i].split(":");
                if (tempAnnParts.length < 2) {
                    continue;
                }
                String tempAnnounce = tempAnnParts[1];
                String tempDate = tempAnnParts[0];
                AnnouncementInfo tempai = new AnnouncementInfo(tempAnnounce, tempDate);
                pushAnnouncement(tempai);
            }
        }
    }

    /**
     * Rebuilds salatList from a '|'-separated list of entries of the form title*iqamah*adhan,
     * where each entry's position decides which slot it fills. Along the way it re-arms alarms for
     * the salat and Friday slots and collects iqamah changes into one notification, sent only when
     * the salatTimeChangeNotification preference (default true) allows it.
     */
    public void updateSalatInfo(String salatTimings) {
        String[] mSalatArray = salatTimings.split("\\|");
        String[] mAdhanArray = PreferenceManager.getDefaultSharedPreferences(context).getString("mohid_adhan_timmings", "").split("\\|");
        boolean sendNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("salatTimeChangeNotification", true);
        String temp_adhan_time = "";
        String notificationMsg = "";
        int iqamahChangeCount = 0;
        // True only when called on an empty list, as from getSalatList; entries are then inserted
        // rather than replaced.
        Boolean isNewList = salatList.isEmpty();

        Log.d("FHD_DBG", ">>>>>> SETTING NEW TIMES");
        for (int i = 0; i < mSalatArray.length; i++) {
            String temp_title = "";
            String temp_iqamah_time = "";
            temp_adhan_time = "";

            SalatInfo temp_salat_info = new SalatInfo();

            //empty entries are kept as blank items
            if (mSalatArray[i].equals("*") || mSalatArray[i].equals("")) {
                temp_salat_info.setSalat_title("");
                temp_salat_info.setSalat_time("");
                temp_salat_info.setSalat_tag(i);
                temp_salat_info.setIsText(true);
            } else {
                // For example, T*X*Y gives title T, iqamah X and adhan Y, while T*X gives no adhan
                // part and skips the change check below.
                String[] tempTimeArr = mSalatArray[i].split("\\*");
                temp_title = tempTimeArr[0];
                if (tempTimeArr.length > 1) {
                    temp_iqamah_time = mSalatArray[i].split("\\*")[1];
                }
                if (tempTimeArr.length > 2) {
                    temp_adhan_time = mSalatArray[i].split("\\*")[2];
                    // For an index not yet in the list, the new time is compared with itself, so
                    // new slots never count as changes.
                    String currentTime = i < salatList.size() ? salatList.get(i).getSalat_time() : temp_iqamah_time;
                    //index 3 is left out of the change notification
                    if ((i != MyMV.MAGHRIB) && (!currentTime.equals(temp_iqamah_time))) {
                        notificationMsg += temp_title + "\t\t-\t\t" + temp_iqamah_time + "\n";
                        iqamahChangeCount++;
                    }
                }
                // otherwise the first five entries take their adhan time from the mohid adhan timings
                else if ((i >= MyMV.FAJAR && i <= MyMV.ISHA) && mAdhanArray.length == 5) {
                    String[] tempTimeArr1 = mAdhanArray[i].split("\\*");
                    if (tempTimeArr1.length > 1) {
                        temp_adhan_time = tempTimeArr1[1].trim();
                    } else {
                        temp_adhan_time = "";
                    }
                }
                temp_salat_info.setMhid_adhan_time(temp_adhan_time);
                temp_salat_info.setSalat_title(temp_title);
                if (i == MyMV.MAGHRIB) { //i=3 -> a text value is replaced by the calculated sunset time
                    // The text is kept for display and the time becomes the computed sunset, which
                    // is empty when calculateSunset finds no place. isText is then taken from that
                    // replacement value.
                    if (MyMV.isText(temp_iqamah_time)) {
                        temp_salat_info.setSalat_text_string(temp_iqamah_time);
                        temp_iqamah_time = calculateSunset();
                    }
                }
                temp_salat_info.setSalat_time(temp_iqamah_time);
                Log.d("FHD_DBG", ">>>>>SETTING TIME FOR :" + temp_title + "-" + temp_iqamah_time + "IN MEMORY");
                temp_salat_info.setSalat_tag(i);
                temp_salat_info.setIsText(MyMV.isText(temp_iqamah_time));
            }
            //refresh pending mute/alert alarms for the salat entries
            if ((i >= MyMV.FAJAR && i <= MyMV.ISHA) || (i == MyMV.FRIDAY_1_TIME) || (i == MyMV.FRIDAY_2_TIME) || (i == MyMV.FRIDAY_3_TIME)) {
                refreshMuteAlarm(temp_salat_info, i);
            }
            // Inserting by index grows the list; otherwise the slot is replaced, and the previous
            // SalatInfo object is dropped.
            if (isNewList || i >= salatList.size()) {
                salatList.add(i, temp_salat_info);
            } else {
                salatList.set(i, temp_salat_info);
            }
        }
        // A single notification lists every changed entry, one per line.
        if (sendNotification && iqamahChangeCount > 0)
            sendNotification(notificationMsg, "Iqamah Time Change");
    }

    /**
     * Posts a notification that opens HomeActivity when a task based on it is running, and
     * SignInActivity otherwise. The id is always 0, so each new notification replaces the previous
     * one from this method, and FLAG_ONE_SHOT lets its PendingIntent be used only once.
     */
    public void sendNotification(String notificationContent, String title) {
        Intent intent;
        // Create an explicit intent for an Activity in your app
        Boolean isHomeActivityRunning = isAppRunning();
        if (isHomeActivityRunning) {
            intent = new Intent(context, HomeActivity.class);
        } else {
            intent = new Intent(context, SignInActivity.class);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(notificationContent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Scans the running tasks for one whose base activity class name contains HomeActivity, and
     * returns false when none matches.
     */
    public boolean isAppRunning() {
        boolean appFound = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo recentTask : recentTasks) {
            if (recentTask.baseActivity.getClassName().contains("HomeActivity")) {
                appFound = true;
                break;
            }
        }
        return appFound;
    }

    /**
     * Deletes the alert and mute alarms held by the given SalatInfo, then adds new ones for its
     * current time and title. The alarms use slot index idx and take the alert offset from the
     * alert_timer preference, which defaults to 20.
     */
    public void refreshMuteAlarm(SalatInfo salatObject, int idx) {
        AlarmHelper tempAlarmHelper = new AlarmHelper();
        PendingIntent tempMuteIntent;
        PendingIntent tempAlertIntent;

        String alertOffsetStr = PreferenceManager.getDefaultSharedPreferences(context).getString("alert_timer", "20");
        // A non-numeric alert_timer value makes parseInt throw NumberFormatException, which is not
        // caught here.
        int alertOffsetInt = Integer.parseInt(alertOffsetStr);

        tempAlarmHelper.deleteAlarm(context, salatObject.getAlertIntent());
        tempAlarmHelper.deleteAlarm(context, salatObject.getMuteIntent());

        tempMuteIntent = tempAlarmHelper.addMuteAlarm(context, salatObject.getSalat_time(), idx, salatObject.getSalat_title());
        tempAlertIntent = tempAlarmHelper.addAlertAlarm(context, salatObject.getSalat_time(), idx, salatObject.getSalat_title(), alertOffsetInt);

        // A null intent from AlarmHelper leaves the object's previous intent in place.
        if (tempMuteIntent != null)
            salatObject.setMuteIntent(tempMuteIntent);
        if (tempAlertIntent != null)
            salatObject.setAlertIntent(tempAlertIntent);
    }

    /**
     * Creates the list if needed and, when it is empty, rebuilds it from the salat_timmings
     * preference. It returns the live list, so callers see later updates to it.
     */
    public ArrayList<SalatInfo> getSalatList() {
        String tempSalatTimings = PreferenceManager.getDefaultSharedPreferences(context).getString("salat_timmings", "");
        if (salatList == null) {
            Log.d("MMHD", "Instantiating SalatList...");
            salatList = new ArrayList<>();
        }
        if (salatList.isEmpty()) {
            Log.d("MMHD", "SALATLIST is EMPTY...");
            if (!tempSalatTimings.equals("")) {
                Log.d("MMHD", "Re-populating SalatList...");
                updateSalatInfo(tempSalatTimings);
            } else Log.d("MMHD", "Salat_timmings in Preference is also empty....");
        }
        return salatList;
    }

    /**
     * Rebuilds the stack from the saved announcements only when the in-memory stack is empty and
     * the saved string is not. This way a fresh instance still returns the announcements stored by
     * an earlier update.
     */
    public Stack<AnnouncementInfo> getAnnouncementStack() {
        String tempAnnouncementStr = PreferenceManager.getDefaultSharedPreferences(context).getString("announcements", "");
        Log.d("MMHD", "ANNOUNCEMENT STR:" + tempAnnouncementStr);
        Log.d("MMHD", "ANNOUNCEMENT STACK SIZE:" + announcementStack.size());
        if (!tempAnnouncementStr.equals("") && (announcementStack.size() == 0)) {
            Log.d("MMHD", "Instantiating Announcement Stack again ....");
            initAnnouncementStack(tempAnnouncementStr);
        }
        return announcementStack;
    }

    /**
     * Keeps at most ANNOUNCEMENT_LIMIT entries by removing index 0, the oldest element at the
     * bottom of the stack, before pushing the new one on top. It checks only for equality with the
     * limit.
     */
    public void pushAnnouncement(AnnouncementInfo annInfo) {
        if (announcementStack.size() == MyMV.ANNOUNCEMENT_LIMIT) announcementStack.remove(0);
        announcementStack.push(annInfo);
    }

    public boolean isAnnouncementStackEmpty() {
        return announcementStack.isEmpty();
    }

    /**
     * Rebuilds the list from pr_details when the list is empty and the saved string is not;
     * otherwise it returns the current list as it is.
     */
    public ArrayList<PRInfo> getPrInfoList() {
        String tempPrDetails = PreferenceManager.getDefaultSharedPreferences(context).getString("pr_details", "");
        if (!tempPrDetails.equals("") && (prInfoList.size() == 0)) {
            Log.d("MMHD", "Instantiating Announcement Stack again ....");
            initiPrList(tempPrDetails);
        }
        return prInfoList;
    }

    /**
     * Replaces only the list reference; the previous entries' expiry alarms are deleted only by
     * initiPrList.
     */
    public void setPrInfoList(ArrayList<PRInfo> prInfoList) {
        this.prInfoList = prInfoList;
    }

    /**
     * Hashes with SHA-512, feeding the salt from getKey first and then passwordToHash. It writes
     * the 64 digest bytes as 128 lowercase hex characters and returns that text Base64-encoded
     * without line breaks, 172 characters long. Returns null when SHA-512 or UTF-8 is unavailable.
     */
    public String get_SHA_512_SecurePassword() {

        String base64ReturnHash = null;
        String salt = getKey();
        String passwordToHash = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-512");
            md.update(salt.getBytes("UTF-8"));
            byte[] bytes = md.digest(passwordToHash.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x0a becomes 10a and then 0a, keeping leading zeros.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            //below line converts hex string returned from above line to base64
            base64ReturnHash = Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return base64ReturnHash;
    }

    /**
     * Each native method returns a string from the MyMohidData library loaded above. The update
     * methods join these strings to the stored baseUrl, and getKey supplies the hash salt.
     */
    public native String getUApi();

    public native String getPrApi();

    public native String getKey();

    public native String getPApi();

    public native String getFrApi();

    public native String getFrFeeApi();

    public native String getPrRegApi();

    public native String getDonApi();

    public native String getFrDonApi();
}
