/*
 * Runs the home screen. It loads fonts, asks for fine-location permission, registers an alarm
 * through AlarmHelper and listens for an UPDATE_ADHAN broadcast, then builds the UI from data held
 * by UpdateHelper. initializeUI wires links, buttons and the drawer and works out the next prayer.
 * It then calls updateAdhanInfo, which resolves a place from a GPS fix, stored coordinates or a
 * stored zip code, saves it to default shared preferences and fetches timings with Volley; the
 * JSON reply fills the shared salat list and the prayer views. FCMEvent messages on the EventBus
 * trigger reloads, announcements, iqamah changes and next-prayer updates, and keys such as
 * user_city, stored_lat and next_salat_idx carry state between these steps.
 */
package com.gallenex.mymohid;

import android.Manifest;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.gallenex.mymohid.Announcements.AnnouncementInfo;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.Utils.AlarmHelper;
import com.gallenex.mymohid.Utils.GPSTracker;
import com.gallenex.mymohid.Utils.MyMV;
import com.gallenex.mymohid.salat.MainSalatActivity;
import com.gallenex.mymohid.salat.SalatInfo;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the program, iqamah, donation and next-prayer views can share the
 * single onClick dispatcher below.
 */
public class HomeActivity extends AppCompatActivity  implements View.OnClickListener{
    private SharedPreferences mySharedPreferences;
    private ImageButton fbButton;
    private ImageButton igButton;
    private ImageButton twtrButton;
    private ViewPager eviewPager = null;
    private ViewPager fviewPager = null;
    private Button eNButton = null;
    private Button ePButton = null;
    private Button fNButton = null;
    private Button fPButton = null;
    private Button tempPrButton ;
    /**
     * Default bus instance; registered as sticky in onCreate and unregistered in onDestroy, so
     * onEvent only fires while the activity is alive.
     */
    private EventBus eb = EventBus.getDefault();
    /**
     * Reloaded from the "fr_details" preference on every initializeUI and exposed through
     * getTempFRInfo.
     */
    private String tempFRInfo = "";
    private  ArrayList<PRInfo> tempPrList = null;
    /**
     * These three defaults apply only until initializeUI reads the pipe-separated social links;
     * that list's positions map to twitterLink, genericLink and fbLink, in that order.
     */
    private String twitterLink = "http://www.twitter.com";
    private String genericLink = "http://www.instagram.com";
    private String fbLink = "http://www.facebook.com";
    private CardView salatCard = null;
    private static final int REQUEST_CODE_PERMISSION = 2;
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private TextView sZipCode = null;
    public static Boolean isTBexpanded = false;
    /**
     * Holds the PendingIntent returned by AlarmHelper.addAdhanUpdateAlarm.
     */
    private PendingIntent adhanUpdateIntent = null;
    private AlarmHelper tempAlarmHelper = null;

    private Fragment currentHomeProfile;
    private Typeface robotoCond = null;
    private Typeface robotoCondB = null;
    private Typeface robotoThin = null;
    private Typeface robotoMed = null;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Created lazily on the first updateAdhanInfo call and reused after that; onDestroy stops it
     * when it exists.
     */
    private RequestQueue adhanQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_home);
        //Set the font.ttf file name
        robotoCond = Typeface.createFromAsset(this.getAssets(), "RobotoCondensed-Regular.ttf");
        robotoCondB = Typeface.createFromAsset(this.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoThin = Typeface.createFromAsset(this.getAssets(), "Roboto-Thin.ttf");
        robotoMed = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");

        salatCard = (CardView) findViewById(R.id.card_view_salat);

        // The permission request is asynchronous, so initializeUI below runs without waiting for
        // the user's answer; location lookups may happen before permission is granted.
        try {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{mPermission},
                        REQUEST_CODE_PERMISSION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before tempPrButton is assigned a few lines down, so getTempPrButton returns null
        // to anything that calls it during this first initialization.
        initializeUI();

        tempAlarmHelper = new AlarmHelper();
        //Add a new alarm to update Adhan times ....
        adhanUpdateIntent = tempAlarmHelper.addAdhanUpdateAlarm(HomeActivity.this);
        // Paired with unregisterReceiver in onDestroy; both calls must stay, because unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(broadcastReceiver, new IntentFilter("UPDATE_ADHAN"));

        tempPrButton = (Button) findViewById(R.id.cButton);
        // registerSticky delivers the latest sticky FCMEvent right away. onEvent removes it so the
        // same message is not replayed on the next registration.
        eb.registerSticky(this);
        // Cleared here and set in onDestroy, so other code can tell whether this activity is still
        // alive.
        MyMV.HOME_ACTIVITY_DESTROYED = false;
    }

    public Button getTempPrButton() {
        return tempPrButton;
    }

    public String getTempFRInfo() {
        return tempFRInfo;
    }

    public Typeface getRobotoCond() { return robotoCond; }


    @Override
    public void onResume() {
        super.onResume();

        //Check if Fabric got destroyed...
        if (!Fabric.isInitialized()) Fabric.with(this, new Crashlytics());

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    protected void onPause() { super.onPause(); }

    @Override
    protected void onDestroy() {
        Log.d("MMHD", "On Destroy called .....");
        super.onDestroy();
        eb.unregister(this);
        MyMV.HOME_ACTIVITY_DESTROYED = true;
        // Must match the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        if (adhanQueue != null) adhanQueue.stop();
    }

    @Override
    protected void onStop() { super.onStop(); }


    /**
     * Matches the message text in a fixed order: "UPDATE_SUCCESS" and "SALAT_UPDATE" must be
     * exact, while the announcement and iqamah cases only need the substring. UI work is wrapped
     * in runOnUiThread because the event arrives on the posting thread. For example,
     * "ANNOUNCEMENT:Parking closed" goes to appendAnnouncement, and a "SALAT_UPDATE" event
     * carrying idx 2 calls updateNextSalat(2).
     */
    public void onEvent(FCMEvent event) {
        final String message = event.getData();
        Log.d("MMHD", "HOME_ACTIVITY:MESSAGE:" + message);
        // Removed first so a later re-registration does not deliver this message again.
        EventBus.getDefault().removeStickyEvent(event);

        if (message.equals("UPDATE_SUCCESS")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    initializeUI();
                }
            });
        } else if(message.contains("ANNOUNCEMENT:")) {
            appendAnnouncement(message);
        } else if(message.contains("Iqamah Time Change")) {
            processUpdateIqamahTime(message);
        } else if(message.equals("SALAT_UPDATE")) {
            final int idx = event.getIdx();
            runOnUiThread(new Runnable() {
                public void run() {
                    updateNextSalat(idx);
                }
            });

        }
    }

    private  void processUpdateIqamahTime(String msg) {
        // Takes the text between the first and second '?'. For example, "Iqamah Time
        // Change?abc?def" gives "abc". A message with no '?' has no element 1, and the split
        // throws ArrayIndexOutOfBoundsException.
        String tempNewSalatStr = msg.split("\\?")[1];
        UpdateHelper.getInstance(this).updateSalatInfo(tempNewSalatStr);
        Log.d("FHD_DBG","SALAT TIME CHANGE EVENT>>>>>" + msg);
        // The data is updated on the calling thread; only the view rebuild needs the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                initializeUI();
            }
        });
    }



    private  void appendAnnouncement(String msg) {
        // The limit of 2 splits only at the first colon, so colons inside the body survive. For
        // example, "ANNOUNCEMENT:Meet at 5:30" gives "Meet at 5:30".
        String tempAnnounceStr = msg.split(":", 2)[1];
        // Uses full weekday and month names with a 12-hour clock in the default locale; this
        // timestamp marks when the app received the announcement.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMMM d yyyy hh:mm a");
        String currentDate = sdf.format(new Date());
        AnnouncementInfo tempInfo = new AnnouncementInfo(tempAnnounceStr, currentDate );
        UpdateHelper.getInstance(this).pushAnnouncement(tempInfo);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MMHD","ADHAN UPDATE BROADCAST RECEIVER CALLED ....");
            // Zero coordinates mean "no fresh fix", so updateAdhanInfo falls back to stored
            // coordinates or the zip code.
            updateAdhanInfo(0.0, 0.0);
        }
    };

    /**
     * Picks a location in priority order: non-zero arguments first, then stored_lat and
     * stored_lon, then the zip_code preference. Because 0.0 is the "absent" marker, a real
     * position with a latitude or longitude of exactly 0 is treated as missing. The chosen city
     * and coordinates are saved before the timings request is queued.
     */
    public void updateAdhanInfo(double lat, double lon) {
        String zc = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("zip_code", "");
        String m_city = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("m_city", "");
        String storedCity = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("user_city", "");
        String storedLatitude = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("stored_lat", "");
        String storedLongitude = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("stored_lon", "");

        // Falls back to m_city once and persists it, so later reads of user_city are not empty.
        if(storedCity.equals("")) {
            storedCity = m_city;    //Set Default city if City not fetched from GPS location or Manual zip code entry....
            PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("user_city", storedCity).commit();
        }

        double latitude = lat;
        double longitude = lon;

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            if(latitude != 0.0 && longitude != 0.0) {
                List<Address> addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1); // Here 1 represent max location result to returned
                // Only the first match is used; if the geocoder returns nothing, the city from
                // preferences is kept.
                if(addresses.size() > 0) {
                    storedCity = addresses.get(0).getLocality();
                }
            }
            else if (!storedLatitude.equals("") && !storedLongitude.equals("")) {
                // These strings were written by this method as "" + double, so parseDouble reads
                // them back. A malformed value throws and lands in the catch below.
                latitude = Double.parseDouble(storedLatitude);
                longitude = Double.parseDouble(storedLongitude);
                List<Address> addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1); // Here 1 represent max location result to returned

                if(addresses.size() > 0) {
                    storedCity = addresses.get(0).getLocality();
                }

            }
            else if (!zc.equals("")) {
                // A zip code is geocoded by name; both coordinates and the locality come from the
                // first match.
                List<Address> addresses = geocoder.getFromLocationName(zc, 1);
                if(addresses.size() > 0) {
                    latitude = addresses.get(0).getLatitude();
                    longitude = addresses.get(0).getLongitude();
                    storedCity = addresses.get(0).getLocality();
                }
            }
        } catch(Exception e) {
            //no place is known: keep what is stored and fetch nothing
            if (latitude == 0.0 && longitude == 0.0) return;
        }

        // When no branch above matched (no arguments, no stored coordinates, empty zip), this
        // still runs and stores "0.0" for both coordinates, and the request below is sent with
        // 0.0,0.0.
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("user_city", storedCity).commit();
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("stored_lat", "" + latitude).commit();
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("stored_lon", "" + longitude).commit();

        if(sZipCode != null) {
            sZipCode.setText(storedCity);
        }

        // The timings path takes seconds since the epoch, so the milliseconds are divided by 1000.
        long unixTime = System.currentTimeMillis() / 1000L;
        // Defaults are "2" for the method and "0" for the school. The same values later index the
        // method-name arrays in initializeMainSalatViews, so they must stay valid array indexes.
        String method = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("calculation_method", "2");
        String madhab = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("calculation_madhab", "0");
        // Sends the device's time zone ID, such as "America/New_York", so the returned times are
        // local clock times.
        String urlStr ="http://api.aladhan.com/timings/" + unixTime  + "?latitude=" + latitude + "&longitude=" + longitude + "&timezonestring=" + TimeZone.getDefault().getID() + "&method=" +  method + "&school=" + madhab;
        Log.d("FHD_SLT","ADHAN API:" + urlStr);
        if (adhanQueue == null) adhanQueue = Volley.newRequestQueue(this);
        // Volley runs these listeners on the main thread, which lets parseAdhanTimings touch views
        // directly.
        JsonObjectRequest JOReq = new JsonObjectRequest
                (Request.Method.GET, urlStr, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseAdhanTimings(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the views keep their previous times.
                        Log.d("FHD_SLT","ADHAN API RESULT:" + error.toString());
                    }
                });

// Add the request to the RequestQueue.
         adhanQueue.add(JOReq);
    }

    /**
     * Expects data.timings to hold "HH:mm" strings under Fajr, Dhuhr, Asr, Maghrib, Isha, Sunrise
     * and Sunset. Each is turned into 12-hour text, written into the shared salat list at
     * positions 0 to 4 and shown in the matching views, and then the whole card is redrawn.
     */
    private void parseAdhanTimings(JSONObject response) {
        Log.d("FHD_SLT","ADHAN API RESULT:" + response.toString());
        JSONObject resultJO = new JSONObject();

        // This is the list held by UpdateHelper, so setting start times here changes what every
        // other reader of it sees. It must hold at least five entries.
        ArrayList<SalatInfo> salatList = UpdateHelper.getInstance(this).getSalatList();

        TextView ssTxt = (TextView)findViewById(R.id.sunsetsmall);
        TextView srTxt = (TextView)findViewById(R.id.sunrisesmall);
        TextView ssBTxt = (TextView)findViewById(R.id.sunsetBig);
        TextView srBTxt = (TextView)findViewById(R.id.sunriseBig);

        int[] azanTimeArray = {R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText, R.id.ishaTimeText};

        try {
            // If data or timings is missing, resultJO stays an empty object. The first getString
            // below then throws, nothing is updated, and the card is redrawn from the old values.
            resultJO = response.getJSONObject("data").getJSONObject("timings");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(resultJO != null) {
            try {
                salatList.get(0).setSalat_start_time(Convert24to12(resultJO.getString("Fajr")));
                salatList.get(1).setSalat_start_time(Convert24to12(resultJO.getString("Dhuhr")));
                salatList.get(2).setSalat_start_time(Convert24to12(resultJO.getString("Asr")));
                salatList.get(3).setSalat_start_time(Convert24to12(resultJO.getString("Maghrib")));
                salatList.get(4).setSalat_start_time(Convert24to12(resultJO.getString("Isha")));

                // Index i of azanTimeArray must match the prayer at index i of salatList: Fajr,
                // Dhuhr, Asr, Maghrib, Isha.
                for(int i=0; i < azanTimeArray.length; ++i) {
                    TextView adhan_time_tv = (TextView)findViewById(azanTimeArray[i]);

                    if(adhan_time_tv != null) {
                        adhan_time_tv.setText(salatList.get(i).getSalat_start_time());
                    }
                }

                // All four sunrise and sunset views must exist before any of them is set.
                if(srTxt != null && ssTxt != null && srBTxt != null && ssBTxt != null) {
                    srTxt.setText(Convert24to12(resultJO.getString("Sunrise")));
                    ssTxt.setText(Convert24to12(resultJO.getString("Sunset")));
                    srBTxt.setText(Convert24to12(resultJO.getString("Sunrise")));
                    ssBTxt.setText(Convert24to12(resultJO.getString("Sunset")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Runs even after a parse failure. If use_mohid_azan_time is "Y", it overwrites the adhan
        // times just shown with the mosque's times.
        initializeMainSalatViews();

    }

    /**
     * Redraws the five-prayer card from the shared salat list. The three id arrays are parallel:
     * index i holds the adhan time, label and iqamah views for prayer i. The card controls are
     * shown or hidden depending on whether the mosque's timetable or a calculation method is in
     * use.
     */
    private void initializeMainSalatViews() {
        int[] azanTimeArray = {R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText, R.id.ishaTimeText};
        int[] mainSalatTitleArray = {R.id.fajrLabel, R.id.zuhrLabel, R.id.asrLabel, R.id.maghribLabel, R.id.ishaLabel};
        int[] mainSalatTimeArray = {R.id.fajrIqamahText, R.id.zuhrIqamahText, R.id.asrIqamahText, R.id.maghribIqamahText, R.id.ishaIqamahText};

        // "Y" shows the mosque's adhan times; any other value shows the calculated start times.
        String isMohidAdhanTiming = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("use_mohid_azan_time", "N");
        String method = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("calculation_method", "2");
        String madhab = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("calculation_madhab", "0");

        FloatingActionButton adhanLocationB = (FloatingActionButton)findViewById(R.id.salatLocation);
        ImageButton cardSettingButton = (ImageButton)findViewById(R.id.card_settings);
        sZipCode = (TextView)findViewById(R.id.s_zc_text);
        String storedCity = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("user_city", "");
        // The same fallback as updateAdhanInfo, but it is not saved here.
        if(storedCity.equals(""))
            storedCity = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("m_city", "");

        if(sZipCode != null)
            sZipCode.setText(storedCity);

        if(cardSettingButton != null) {
            cardSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(HomeActivity.this, SettingsPref.class);
                    i.putExtra("menu_type", R.xml.prefs_salat);
                    // Request code 1 makes onActivityResult rerun initializeUI when the settings
                    // screen returns, so new method or school choices take effect.
                    startActivityForResult(i, 1);
                }
            });
        }


       if (adhanLocationB != null) {
            adhanLocationB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A fresh fix goes to updateAdhanInfo with real coordinates, which skips the
                    // stored-location fallbacks.
                    GPSTracker gps = new GPSTracker(HomeActivity.this);
                    // check if GPS enabled
                    if(gps.canGetLocation()){

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        updateAdhanInfo(latitude, longitude);

                    }else{
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }
                }
            });
        }

        ArrayList<SalatInfo> m_salat_info_list = UpdateHelper.getInstance(HomeActivity.this).getSalatList();
        // Written by initializeNextSalat and updateNextSalat; only the prayer at this index is
        // highlighted.
        int next_id = PreferenceManager.getDefaultSharedPreferences(this).getInt("next_salat_idx", 0);
        for(int i=0;i < azanTimeArray.length; ++i) {
            String tempmstime = m_salat_info_list.get(i).getSalat_time();
            String tempmstitle = m_salat_info_list.get(i).getSalat_title();
            String tempAdhanTime = "";
            if(isMohidAdhanTiming.equals("Y"))
                tempAdhanTime = m_salat_info_list.get(i).getMhid_adhan_time();
            else
                tempAdhanTime = m_salat_info_list.get(i).getSalat_start_time();
            String tempSalatTextString = m_salat_info_list.get(i).getSalat_text_string();
            // A prayer with an empty title is skipped, so its three views keep whatever text they
            // showed before.
            if(tempmstitle.equals(""))
                continue;

            TextView salat_title_tv = (TextView)findViewById(mainSalatTitleArray[i]);
            TextView salat_time_tv = (TextView)findViewById(mainSalatTimeArray[i]);
            TextView adhan_time_tv = (TextView)findViewById(azanTimeArray[i]);

            if(salat_title_tv != null) {
                salat_title_tv.setText(tempmstitle);
            }

            if(salat_time_tv != null) {
                salat_time_tv.setText(tempmstime);
            }

            if(adhan_time_tv != null) {
                adhan_time_tv.setText(tempAdhanTime);
            }

            // A non-empty text string replaces the iqamah time shown in the same view set just
            // above.
            if(!tempSalatTextString.equals("")) {
                if(salat_time_tv != null) {
                    salat_time_tv.setText(tempSalatTextString);
                }
            }

            // The next prayer gets the accent color on both title and time. Other rows only have
            // their time reset to grey, so a title highlighted earlier keeps its accent color
            // until initializeUI rebuilds the views.
            if(i == next_id) {
                if(salat_title_tv != null) {
                    salat_title_tv.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                if(salat_time_tv != null) {
                    salat_time_tv.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
            else {
                if(salat_time_tv != null) {
                    salat_time_tv.setTextColor(Color.parseColor("#424242"));

                }

            }
        }

        // Only "N" shows the method names. Any other value, including "Y", takes the else branch
        // and hides the location and settings controls. The stored strings are array indexes:
        // method "2" selects entry 2 of the calculations array.
        if(isMohidAdhanTiming.equals("N")) {
            TextView tvAMT = (TextView)findViewById(R.id.asrMethodText);
            TextView tvIMT = (TextView)findViewById(R.id.ishaMethodTxt);
            if(tvAMT != null) {
                tvAMT.setText(getResources().getStringArray(R.array.schools)[Integer.parseInt(madhab)]);
            }
            if(tvIMT != null) {
                tvIMT.setText(getResources().getStringArray(R.array.calculations)[Integer.parseInt(method)]);
            }
        }
        else {
            TextView tvAMT = (TextView)findViewById(R.id.asrMethodText);
            TextView tvIMT = (TextView)findViewById(R.id.ishaMethodTxt);
            if(tvAMT != null) {
                tvAMT.setVisibility(View.GONE);
            }
            if(tvIMT != null) {
                tvIMT.setText("Masjid Prayer Timetable");
            }

            if(adhanLocationB != null) {
                adhanLocationB.setVisibility(View.GONE);
            }

            if(cardSettingButton != null) {
                cardSettingButton.setVisibility(View.INVISIBLE);
            }

            if(sZipCode != null) {
                sZipCode.setVisibility(View.GONE);
            }
        }



    }



    /**
     * Parses "HH:mm" and formats it as "hh:mm a" in the default locale. For example, "13:05"
     * becomes "01:05 PM". parse(String) only needs a leading match, so trailing text such as "
     * (EST)" is ignored. Text that cannot be parsed is logged, and an empty string is returned.
     */
    public static String Convert24to12(String time ){
        String convertedTime = "";
        try{
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

            Date date = parseFormat.parse(time);
            convertedTime  = displayFormat.format(date);
            System.out.println("convertedTime : " + convertedTime);
        }catch( ParseException e ){
            e.printStackTrace();
        }
        return convertedTime;
    }


    /**
     * i is the prayer just reached; the method finds the next one, shows it and stores its index
     * in next_salat_idx. Indexes above MyMV.ISHA are ignored. After MyMV.ASR, the Maghrib time is
     * recomputed from calculateSunset, stored on the list and used to refresh its mute alarm.
     * After MyMV.ISHA it wraps to MyMV.FAJAR; any other index simply adds one. The card highlight
     * only changes on the next redraw.
     */
    private void updateNextSalat(int i) {


        ArrayList<SalatInfo> tempSIlist = UpdateHelper.getInstance(this).getSalatList();
        UpdateHelper tempHelper = UpdateHelper.getInstance(this);
        if (i <= MyMV.ISHA) {
            String title = "";
            int nextIdx = 0;

            if (i == MyMV.ASR) {
                String maghrib_time;

                nextIdx = i+1;

                maghrib_time = tempHelper.calculateSunset();

                tempSIlist.get(nextIdx).setSalat_time(maghrib_time);
                tempHelper.refreshMuteAlarm(tempSIlist.get(nextIdx), nextIdx);
                // A text string set for Maghrib is shown instead of the computed sunset time.
                if(!tempSIlist.get(nextIdx).getSalat_text_string().equals("")) {
                    maghrib_time = tempSIlist.get(nextIdx).getSalat_text_string();
                }
                title = tempSIlist.get(nextIdx).getSalat_title() + " " + maghrib_time;

            } else {

                if (i == MyMV.ISHA) {
                    nextIdx = MyMV.FAJAR;
                } else {
                    nextIdx = i + 1;

                }
                title = tempSIlist.get(nextIdx).getSalat_title() + " " + tempSIlist.get(nextIdx).getSalat_time();


            }
            TextView nextSalatTV = (TextView) findViewById(R.id.nextSalatTxt);
            nextSalatTV.setText(title);

            PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putInt("next_salat_idx", nextIdx).commit();
        }


    }

    /**
     * Finds the first prayer later than now and shows it in nextSalatTxt. An empty list instead
     * asks UpdateHelper for data; the later UPDATE_SUCCESS event reruns initializeUI. Times are
     * stored as "hh:mm aa" text, and each one is placed on today's date, keeping the current
     * seconds. A prayer in the current minute therefore counts as already passed. For example, at
     * 14:00 with Asr at 04:45 PM and Dhuhr at 01:15 PM, Asr is chosen. A malformed time throws
     * ParseException to the caller.
     */
    private void initializeNextSalat() throws ParseException{
        ArrayList<SalatInfo>  m_salat_info = UpdateHelper.getInstance(this).getSalatList();
        long current_time = 0;
        long salat_msecs = 0;
        Calendar cal;
        SimpleDateFormat dateFormat12Hr;
        String title = "";
        if(m_salat_info.isEmpty()) {
            Log.d("MMHD", "No Data available.... UPDATING");
            UpdateHelper.getInstance(this).updateData();
        } else {
            cal = Calendar.getInstance();
            dateFormat12Hr = new SimpleDateFormat("hh:mm aa", Locale.US);

            TextView nextSalatTV = (TextView) findViewById(R.id.nextSalatTxt);
            nextSalatTV.setTypeface(robotoCondB);

            current_time = cal.getTimeInMillis();
            int idx = MyMV.ISHA;
            int salat_hour = dateFormat12Hr.parse(m_salat_info.get(idx).getSalat_time()).getHours();
            int salat_minutes = dateFormat12Hr.parse(m_salat_info.get(idx).getSalat_time()).getMinutes();

            cal.set(Calendar.HOUR_OF_DAY, salat_hour);
            cal.set(Calendar.MINUTE, salat_minutes);
            salat_msecs = cal.getTimeInMillis();


            // Past Isha, the next prayer is tomorrow's Fajr, so the loop below is skipped.
            if (current_time > salat_msecs) {
                title = m_salat_info.get(MyMV.FAJAR).getSalat_title() + " " + m_salat_info.get(MyMV.FAJAR).getSalat_time();
                PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putInt("next_salat_idx", MyMV.FAJAR).commit();
                nextSalatTV.setText(title);

            } else {
                for (int i = 0; i <= MyMV.ISHA; ++i) {
                    salat_hour = dateFormat12Hr.parse(m_salat_info.get(i).getSalat_time()).getHours();
                    salat_minutes = dateFormat12Hr.parse(m_salat_info.get(i).getSalat_time()).getMinutes();

                    cal.set(Calendar.HOUR_OF_DAY, salat_hour);
                    cal.set(Calendar.MINUTE, salat_minutes);

                    salat_msecs = cal.getTimeInMillis();
                    if (salat_msecs > current_time) {
                        Log.d("MMHD", "[" + i + "][" + current_time + "][" + salat_msecs + "]");
                        title = m_salat_info.get(i).getSalat_title() + " " + m_salat_info.get(i).getSalat_time();
                        nextSalatTV.setText(title);
                        PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putInt("next_salat_idx", i).commit();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Rebuilds the whole home screen and can be called again: from onCreate, from the
     * UPDATE_SUCCESS and iqamah events, and after settings return. Each call reinstalls the
     * listeners, rebuilds the drawer, recomputes the next prayer, requests adhan times over the
     * network and replaces the home fragment.
     */
    protected void initializeUI() {
        tempFRInfo = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");
        tempPrList = UpdateHelper.getInstance(this).getPrInfoList();
        fbButton = (ImageButton)findViewById(R.id.facebookButton);
        twtrButton = (ImageButton)findViewById(R.id.twitterButton);
        igButton = (ImageButton)findViewById(R.id.instagramButton);

        String tempSocialArr[] = UpdateHelper.getInstance(HomeActivity.this).getM_social_links().split("\\|");
        int numSocialLinks = tempSocialArr.length;

        switch(numSocialLinks) {
            case 1:
                twitterLink = "http://" + tempSocialArr[0];
                break;
            case 2:
                twitterLink = "http://" + tempSocialArr[0];
                genericLink = "http://" + tempSocialArr[1];
                break;
            case 3:
                twitterLink = "http://" + tempSocialArr[0];
                genericLink = "http://" + tempSocialArr[1];
                fbLink = "http://" + tempSocialArr[2];
                break;
            default:
                break;
        }



                // These three buttons use the activity's own onClick switch.
                findViewById(R.id.cButton).setOnClickListener(this);
                findViewById(R.id.iButton).setOnClickListener(this);
                findViewById(R.id.dButton).setOnClickListener(this);


                // Each listener reads its link field when clicked, so a later initializeUI call
                // changes the target without reinstalling listeners.
                fbButton.setOnClickListener(new View.OnClickListener (){
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(fbLink));
                        startActivity(i);

                    }
                });

                twtrButton.setOnClickListener(new View.OnClickListener (){
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(twitterLink));
                        startActivity(i);

                    }
                });

                igButton.setOnClickListener(new View.OnClickListener (){
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(genericLink));
                        startActivity(i);


                    }
                });


                TableRow nextSalatTl = (TableRow)findViewById(R.id.nextSalatRow);
                nextSalatTl.setOnClickListener(this);
                addDrawerItems();
                try {
                    // A ParseException here is only logged, and the rest of the setup continues.
                    initializeNextSalat();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


        // Every UI rebuild also queues a new timings request, using stored coordinates or the zip
        // code.
        updateAdhanInfo(0.0, 0.0);
        setProperHomeLayout();
    }
    /**
     * Installs a new DefaultHomeScreenFragment each time. commitAllowingStateLoss is used because
     * this can run after the state is saved, for example from event or result callbacks, where
     * commit() would throw IllegalStateException.
     */
    private void setProperHomeLayout() {
        //Set the DEFAULT layout
        currentHomeProfile = new DefaultHomeScreenFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.content_container, currentHomeProfile)
                .commitAllowingStateLoss();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state; the home fragment is rebuilt each time.
    }
    /**
     * Builds the navigation drawer list and toolbar from the mosque details in preferences. TITLES
     * and ICONS are parallel and must keep the same length and order. NAME and ADDRESS default to
     * "NULL" and the other fields default to empty.
     */
    private void addDrawerItems() {

        String TITLES[] = {"Donation","Programs", "Fundraiser", "Iqamah", "Scheduler", "Announcements", "Settings"};
        int ICONS[] = { R.drawable.donate, R.drawable.classes, R.drawable.fundraising,  R.drawable.iqamah, R.drawable.booking, R.drawable.fund_events, R.drawable.settings };

        String NAME = PreferenceManager.getDefaultSharedPreferences(this).getString("m_name", "NULL");
        String EMAIL = PreferenceManager.getDefaultSharedPreferences(this).getString("m_email", "");
        String PHONE= PreferenceManager.getDefaultSharedPreferences(this).getString("m_phone", "");
        String ADDRESS = PreferenceManager.getDefaultSharedPreferences(this).getString("m_address", "NULL");
        int PROFILE = R.mipmap.ic_launcher;


        final DrawerLayout Drawer;

        RecyclerView mRecyclerView;                           // Declaring RecyclerView
        RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
        RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
        Drawer= (DrawerLayout) findViewById(R.id.drawer_layout);     //  Drawer Object Assigned to the view
        mAdapter = new NavDrawerAdapter(TITLES,ICONS,NAME,EMAIL,PHONE,ADDRESS,PROFILE,Drawer);    // Creating the Adapter of NavDrawerAdapter class
        // And passing the titles,icons,header view name, header view email,
        // and header view profile picture

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);     // Assigning the RecyclerView Object to the xml View
        mRecyclerView.setHasFixedSize(true);                                // Letting the system know that the list objects are of fixed size
        mRecyclerView.setAdapter(mAdapter);                                 // Setting the adapter to RecyclerView
        mLayoutManager = new LinearLayoutManager(this);                     // Creating a layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager);                     // Setting the layout Manager
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Setting the title first makes the toolbar create its title TextView, which the
        // reflective lookup below reads.
        getSupportActionBar().setTitle(NAME);

        try {
            // Reads the toolbar's private title view so a long mosque name can wrap to two lines.
            // If the field is absent, the exception is logged and the title stays single-line.
            Field mTitleTextViewField = Toolbar.class.getDeclaredField("mTitleTextView");
            mTitleTextViewField.setAccessible(true);
            TextView mTitleTextView = (TextView) mTitleTextViewField.get(toolbar);
            mTitleTextView.setSingleLine(false);
            mTitleTextView.setMaxLines(2);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }



        mDrawerToggle = new ActionBarDrawerToggle(this,Drawer,toolbar,R.string.drawer_open,
                R.string.drawer_close){

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);


            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawer.openDrawer(Gravity.LEFT);
            }
        });
        // The toggle both listens to drawer slides and drives the hamburger icon. syncState then
        // matches the icon to the drawer's current open or closed state.
        Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        mDrawerToggle.syncState();



    }


    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_home, menu);
            return true;
        }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean retValue = false;
        // The drawer toggle gets the first chance, so the home icon opens the drawer instead of
        // reaching the switch.
        if(mDrawerToggle.onOptionsItemSelected(item)) {
            retValue = true;
        } else {

            int id = item.getItemId();

            switch (id) {
                // The search item is used as a refresh: it asks UpdateHelper for new data and
                // reloads the home fragment.
                case R.id.search:
                    retValue = true;
                    UpdateHelper.getInstance(HomeActivity.this).updateData();
                    setProperHomeLayout();
                    break;

                default:
                    retValue = super.onOptionsItemSelected(item);
                    break;
            }

        }


        return retValue;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch(requestCode) {
            // Code 1 comes from the salat settings screen started in initializeMainSalatViews.
            case 1:
                //Called after the salat settings screen returns
                initializeUI();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cButton:

                Intent i = new Intent(HomeActivity.this, ProgramActivity.class);
                startActivity(i);

                break;

            case R.id.iButton:
            // The iqamah button and the next-prayer row both open the full prayer screen.
            case R.id.nextSalatRow:
                Intent i2 = new Intent(HomeActivity.this, MainSalatActivity.class);
                startActivity(i2);

                break;
            case R.id.dButton:
                Intent i3 = new Intent(HomeActivity.this, DonationCategoriesActivity.class);
                startActivity(i3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses a page URI for the social app based on its installed version code. When the package
     * is not installed, getPackageInfo throws NameNotFoundException and the plain web URL is
     * returned.
     */
    public String getFacebookPageURL(Context context) {
        String baseUrl = "https://www.facebook.com/";

        String id = getResources().getString(R.string.facebook_id);
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + baseUrl + id;
            } else { //older versions of fb app
                return "fb://page/" + id;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return baseUrl + id; //normal web url
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles the app scheme;
     * the catch then opens the same profile as a web URL.
     */
    private void launchTwitter(String twitter_user_name) {
        try {
            // get the Twitter app if possible
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitter_user_name)));
        } catch (Exception e) {
            // no Twitter app, revert to browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitter_user_name)));
        }
    }

    private void launchInstagram(String id) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + id);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // setPackage limits the intent to the social app itself, so without it installed
        // startActivity throws and the web fallback below runs.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + id)));
        }
    }



    }
