/*
 * Startup screen that makes sure a masjid feed address is stored in shared preferences, then syncs
 * data and hands off to the home screen. When no "baseUrl" is saved, onCreate either builds the
 * address from resource strings through createAddress or requests a masjid list over HTTP. That
 * list comes back through the AsyncResponse callbacks processDemoList or processSubscribeList,
 * which show a picker dialog; its SUBMIT button stores the address and starts syncData. The sync
 * outcome arrives later as an FCMEvent on the EventBus, and success opens HomeActivity. The retry
 * counter, the three lookup tables, the chosen entry string and the dialog are state shared
 * between these callbacks and their listeners.
 */
package com.gallenex.mymohid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.Utils.AsyncResponse;
import com.gallenex.mymohid.Utils.HttpGETHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class SignInActivity extends AppCompatActivity implements AsyncResponse{

    private static final String TAG = "MMHD";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int RC_SIGN_IN = 9001;

    /**
     * Default bus that delivers FCMEvent sync results to onEvent; it is only registered between
     * onResume and onPause.
     */
    private EventBus eb = EventBus.getDefault();
    private ProgressDialog mProgressDialog;
    private CircularProgressView waitView;
    private TextView progressText;
    private TextView skipSignInTxt;
    private String gSignInText = "";
    /**
     * Counts empty fetch results in a row for both list fetches; it allows one retry, then resets
     * to 0.
     */
    private int retryCount = 0;
    /**
     * Backs the sandbox spinner; it is cleared before each refill so repeated demo fetches do not
     * pile up.
     */
    private List<MasjidInfo> masjidList = new ArrayList<MasjidInfo>();
    /**
     * Maps a country display name to a colon-joined list of state codes, which may repeat; filled
     * by populateDataStructures.
     */
    private Hashtable<String, String> countries_hash = new Hashtable<String, String>();
    /**
     * Maps an uppercased state code to a colon-joined list of masjid names in that state.
     */
    private Hashtable<String, String> states_hash = new Hashtable<String, String>();
    /**
     * Maps a masjid name to the full raw entry it came from, so the SUBMIT handler can recover
     * every field from the name picked.
     */
    private Hashtable<String, String> masjid_hash = new Hashtable<String, String>();
    /**
     * Raw entry of the masjid last picked in the subscription dialog; it is set by the masjid
     * spinner and read by SUBMIT.
     */
    private String selectedMasjidInfoStr = "";
    private String[] masajidArray;
    /**
     * Holds whichever picker dialog was built last; the masjid spinner listener enables or
     * disables its positive button.
     */
    private AlertDialog masajidListDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is started with a true "on_boot" extra, its task is sent to the
        // background so syncing runs without bringing the screen to the front.
        if(getIntent().hasExtra("on_boot") && getIntent().getExtras().getBoolean("on_boot"))
            moveTaskToBack(true);
        setContentView(R.layout.activity_signin);
        // Crash reporting is set up before anything else can fail, and the custom keys are
        // attached to any later report.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setString("Masjid Name", getString(R.string.masjid_name));
        Crashlytics.setString("App Version Name", "5.1");
        Crashlytics.setInt("App Version Number", 51);

        Intent myLauncherIntent = new Intent(Intent.ACTION_MAIN);
        myLauncherIntent.setClassName(this, this.getClass().getName());
        myLauncherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        waitView = (CircularProgressView) findViewById(R.id.waitPb);
        progressText = (TextView) findViewById(R.id.detail);
        progressText.setText("Syncing Data ... Please wait");

        // An empty string means no feed address has been chosen yet, so one must be built or
        // picked before syncing.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl", "");
        if (baseUrl.equals("")) {
            if ("com.gallenex.mymohid.maot".equals("com.gallenex.mymohid.masjidconnect")) {
                fetchSubscribedMasajid();
            } else {
                // Address parts come from app resources, so the masjid is fixed at build time for
                // this path.
                String country = getString(R.string.country);
                String state = getString(R.string.state);
                String region = getString(R.string.region);
                String masjid = getString(R.string.masjid);

                createAddress(country, state, region, masjid);
                registerGCM();
            }
        }
        // Runs even while a picker request is still pending; the picker's SUBMIT calls syncData
        // again once an address exists.
        syncData();
    }

    private void registerGCM() {
    }

    private void fetchSubscribedMasajid() {
        String fetchAdd = "https://us.prayerhub.example/il/chicago/demo/masjid/plus/mymohid/get_masajid/";
        // The key is the hash from UpdateHelper with "=" padding removed and is appended to the
        // list URL as the last path segment.
        String m_key = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword().replace("=","");
        if(m_key != null) {
            // The fetch type tells HttpGETHelper which AsyncResponse callback gets the result,
            // here processSubscribeList.
            HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_SUBSCRIBE);
            httpHelper.execute(fetchAdd + m_key);
        }
    }

    private void fetchDemoMasajid() {
        String fetchAdd = "http://test.testbed.example/demo/demorgn/meq/masjid/plus/mymohid/get_masajid/";
        String m_key = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword().replace("=","");
        if(m_key != null) {
            // Results of this request come back through processDemoList.
            HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_DEMO);
            httpHelper.execute(fetchAdd + m_key);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so FCMEvents are only handled
        // while the screen is in the foreground.
        eb.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eb.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void syncData() {
        // checkPlayServices currently returns true, so the spinner and text are shown and the
        // update request always goes out.
        if (checkPlayServices()) {
            waitView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("Syncing Data ... Please wait");
            // UpdateHelper does the update; its outcome is not returned here but posted later as
            // an FCMEvent handled by onEvent.
            UpdateHelper.getInstance(this).updateData();
        }

    }

    public void onEvent(FCMEvent event) {
        String message = event.getData();
        Log.d(TAG, "SIGNIN_ACTIVITY:MESSAGE:" + message);
        // Success opens HomeActivity and finishes this screen, so pressing back from home does not
        // return here.
        if (message.equals("UPDATE_SUCCESS")) {
            waitView.setVisibility(View.GONE);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            progressText.setVisibility(View.GONE);
            finish();

        } else if (message.startsWith("UPDATE_FAILURE")) {
            progressText.setText("Sync Failure ... Please re-sync");
            waitView.setVisibility(View.GONE);
        }
    }

    private boolean checkPlayServices() {
        return true;
    }

    @Override
    public void processInfo(ArrayList<String> results) { }

    @Override
    public void processPrInfo(ArrayList<String> results) { }

    @Override
    public void processCatInfo(ArrayList<String> results) { }

    @Override
    public void processFrInfo(ArrayList<String> results) { }

    @Override
    public void processDemoList(ArrayList<String> results) {
        // An empty list counts as a failed fetch: the first one triggers a retry (retryCount
        // becomes 1), and a second in a row sets it to 2, which is more than 1, so it resets to 0
        // and stops.
        if(results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            retryCount++;
            if(retryCount > 1) {
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchDemoMasajid();
            }
        } else if(results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
        } else {
            // The response is one string of entries separated by "*", and each entry holds
            // colon-separated fields.
            masajidArray = results.get(0).split("\\*");
            LayoutInflater inflater = this.getLayoutInflater();
            View demoListView = inflater.inflate(R.layout.demo_masjid_selector, null);
            final Spinner demoSpinner = (Spinner)demoListView.findViewById(R.id.demoMasjidSpinner);

            int j = 1;
            masjidList.clear();
            for(int i=0;i<masajidArray.length;i++) {
                String tempdempMasjidInfo = masajidArray[i];
                String tempStr = "";
                // Only entries that contain one of these four substrings are offered; the rest are
                // skipped.
                if (tempdempMasjidInfo.contains("msa") || tempdempMasjidInfo.contains("muf") || tempdempMasjidInfo.contains("mug") || tempdempMasjidInfo.contains("mea")) {
                    String[] tempDemoMasjidArr = tempdempMasjidInfo.split(":");
                    String tempC = tempDemoMasjidArr[0];
                    // Field 3 is the short masjid name; fields 0 to 3 are used later as country,
                    // state, region and masjid for createAddress.
                    String tempM =  tempDemoMasjidArr[3].toUpperCase();
                    // The label says which sandbox an entry belongs to; entries with any other
                    // field 0 keep an empty label.
                    if(tempC.equals("mohidsb")) {
                        tempStr = "SANDBOX-" + tempM + " (US)";
                    } else if (tempC.equals("mohidsbca")) {
                        tempStr = "SANDBOX-" + tempM + " (CA)";
                    }
                    masjidList.add(new MasjidInfo(tempdempMasjidInfo,tempStr));
                    j++;
                }
            }
            // ArrayAdapter shows each MasjidInfo by its toString(), while the raw entry stays in
            // the object for SUBMIT.
            ArrayAdapter<MasjidInfo> spinnerAdapter = new ArrayAdapter<MasjidInfo>(this, android.R.layout.simple_spinner_item, masjidList);
            demoSpinner.setAdapter(spinnerAdapter);
            masajidListDialog = new AlertDialog.Builder(this)
                    .setView(demoListView)
                    .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MasjidInfo tempSelectedMasjidInfo = (MasjidInfo) demoSpinner.getSelectedItem();
                            // Splits the chosen raw entry again so fields 0 to 3 build the address
                            // and field 5 becomes the screen title.
                            String[] tempArr = tempSelectedMasjidInfo.getMasjidInfo().split(":");
                            createAddress(tempArr[0], tempArr[1], tempArr[2], tempArr[3]);
                            Crashlytics.setString("Masjid Name", tempArr[3]);
                            ((TextView) findViewById(R.id.title_text)).setText(tempArr[5]);
                            registerGCM();
                            // The address was saved by createAddress just above, so this sync runs
                            // against the chosen sandbox.
                            syncData();
                        }
                    })
                    .setTitle("Select a Sandbox Account")
                    .create();

            // Touching outside does not close the dialog, so the user has to pick an entry and
            // press SUBMIT.
            masajidListDialog.setCanceledOnTouchOutside(false);
            masajidListDialog.show();
        }
    }

    @Override
    public void processSubscribeList(ArrayList<String> results) {
        if(results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            retryCount++;
            if(retryCount > 1) {
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchSubscribedMasajid();
            }
        } else if(results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                    .putCustomAttribute("REASON", "Timeout"));
            Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
        } else if(results.get(0).equals("*") || results.get(0).equals("")) {
            Answers.getInstance().logCustom(new CustomEvent("Empty Subscribed List")
                    .putCustomAttribute("REASON", "No Subscriptions"));
            Toast.makeText(this, "No Subscribed Masjid Found!", Toast.LENGTH_LONG).show();
        } else {
            String masajidDetails = results.get(0);
            // Fills the three lookup tables that the spinner listeners below read to build a
            // cascading country, state and masjid picker.
            populateDataStructures(masajidDetails);

            View subscribeListView = this.getLayoutInflater().inflate(R.layout.subscribe_masjid_selector, null);
            final Spinner cSpinner = (Spinner)subscribeListView.findViewById(R.id.countrySpinner);
            final Spinner sSpinner = (Spinner)subscribeListView.findViewById(R.id.stateSpinner);
            final Spinner mSpinner = (Spinner)subscribeListView.findViewById(R.id.masjidSpinner);

            //SET COUNTRY SPINNER
            ArrayList<String> countriesList = Collections.list(countries_hash.keys());
            // A blank first item means nothing is chosen yet; each listener treats "" as no
            // selection and hides or disables the next step.
            countriesList.add(0, "");
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countriesList);
            cSpinner.setAdapter(spinnerAdapter);
            cSpinner.setSelection(0, false);

            cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedText = adapterView.getItemAtPosition(i).toString();
                    if(selectedText.equals("")) {
                        RelativeLayout stateRL = (RelativeLayout)subscribeListView.findViewById(R.id.stateRL);
                        stateRL.setVisibility(View.INVISIBLE);
                    } else {
                        RelativeLayout stateRL = (RelativeLayout)subscribeListView.findViewById(R.id.stateRL);
                        stateRL.setVisibility(View.VISIBLE);
                        // The joined list can repeat a state once per masjid there, for example
                        // "IL:IL:IN", so duplicates are dropped before sorting, giving blank, IL,
                        // IN.
                        String[] stateListArr = countries_hash.get(selectedText).split(":");
                        List<String> statesList = new ArrayList<String>();
                        // The loop index is named j so it does not clash with the listener's
                        // position parameter i.
                        for(int j=0;j<stateListArr.length;j++) {
                            if(!statesList.contains(stateListArr[j]))
                                statesList.add(stateListArr[j]);
                        }
                        Collections.sort(statesList);
                        statesList.add(0, "");
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, statesList);
                        sSpinner.setAdapter(spinnerAdapter);
                        sSpinner.setSelection(0, false);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            sSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedText = adapterView.getItemAtPosition(i).toString();
                    if(selectedText.equals("")) {
                        RelativeLayout masjidRL = (RelativeLayout)subscribeListView.findViewById(R.id.masjidRL);
                        masjidRL.setVisibility(View.INVISIBLE);
                    } else {
                        RelativeLayout masjidRL = (RelativeLayout)subscribeListView.findViewById(R.id.masjidRL);
                        masjidRL.setVisibility(View.VISIBLE);
                        // The key is the uppercased state code, matching how
                        // populateDataStructures stored it.
                        String masjidListStr = states_hash.get(selectedText);

                        List<String> masajidList = new ArrayList<String>(Arrays.asList(masjidListStr.split(":")));
                        Collections.sort(masajidList);

                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, masajidList);
                        // The adapter shares this list, so the blank added after building the
                        // adapter still shows first in the spinner.
                        masajidList.add(0, "");
                        mSpinner.setAdapter(spinnerAdapter);
                        mSpinner.setSelection(0, false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }


            });

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking the blank item disables SUBMIT; picking a name stores its raw entry
                    // and enables the button.
                    String selectedText = adapterView.getItemAtPosition(i).toString();
                    if(selectedText.equals("")) {
                        masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        // Names are keys in masjid_hash, so two masjids with the same name map to
                        // whichever entry was stored last.
                        selectedMasjidInfoStr = masjid_hash.get(selectedText);
                        masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            masajidListDialog = new AlertDialog.Builder(this)
                    .setView(subscribeListView)
                    .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Uses the entry stored by the masjid spinner, since SUBMIT can only
                            // be pressed after a real name is picked.
                            String[] tempArr = selectedMasjidInfoStr.split(":");
                            createAddress(tempArr[0], tempArr[1], tempArr[2], tempArr[3]);
                            // Field 5 is the display name, used for crash reports and the title;
                            // field 3 is saved uppercased as the short name.
                            Crashlytics.setString("Masjid Name", tempArr[5]);
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("m_short_name", tempArr[3].toUpperCase()).commit();
                            ((TextView) findViewById(R.id.title_text)).setText(tempArr[5]);
                            registerGCM();
                            syncData();
                        }
                    })
                    .setTitle("Select your Masjid")
                    .create();
            masajidListDialog.setCanceledOnTouchOutside(false);
            masajidListDialog.show();
            // getButton only returns the button after show(), so SUBMIT is disabled here, after
            // the dialog appears, until a masjid is picked.
            masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        }
    }

    @Override
    public void processAlAdhanApi(ArrayList<String> resultList) { }

    private void populateDataStructures(String masajidDetails) {
        // Entries are separated by "*"; each needs at least six colon-separated fields, because
        // index 5 is read.
        masajidArray = masajidDetails.split("\\*");
        for(int i=0;i<masajidArray.length;i++) {
            String tempMasjidInfo = masajidArray[i];
            String [] tempMasjidInfoArr = tempMasjidInfo.split(":");
            String tempC = tempMasjidInfoArr[0];
            String tempS = tempMasjidInfoArr[1].toUpperCase();
            String tempM = tempMasjidInfoArr[5];
            // Two-letter codes are turned into the names the country spinner shows: "us" becomes
            // USA and "CA" becomes CANADA; any other code is kept as is.
            if(tempC.equalsIgnoreCase("us"))
                tempC = "USA";
            else if(tempC.equalsIgnoreCase("CA"))
                tempC = "CANADA";

            // Example entry "us:il:r:m:x:Name": countries_hash maps USA to IL, states_hash maps IL
            // to Name, and masjid_hash maps Name to the whole entry; a second IL entry turns the
            // country value into IL:IL.
            if(countries_hash.containsKey(tempC)) {
                String tempStr = countries_hash.get(tempC);
                tempStr = tempStr + ":" + tempS;
                countries_hash.put(tempC, tempStr);
            } else {
                countries_hash.put(tempC, tempS);
            }

            if(states_hash.containsKey(tempS)) {
                String tempStr = states_hash.get(tempS);
                tempStr = tempStr + ":" + tempM;
                states_hash.put(tempS, tempStr);
            } else {
                states_hash.put(tempS, tempM);
            }

            masjid_hash.put(tempM,tempMasjidInfo);
        }
    }

    /**
     * Builds the feed's base URL from its four parts and stores it with an API key in default
     * shared preferences; it returns false and shows a toast when any of state, region or masjid
     * is "NONE".
     */
    public Boolean createAddress(String country, String state, String region, String masjid) {

        String prefix = "";
        String postfix = "prayerhub.example";

        if (!state.equals("NONE") && !region.equals("NONE") && !masjid.equals("NONE")) {
            // The host is chosen by these values: demo and test states, the two sandbox countries,
            // and a test country each get their own host, and any other country gets an https host
            // made of the country code and the shared postfix.
            if (state.equals("mohiddemo") || state.equals("mohidtest"))
                prefix = "http://" + state + ".appmaker.example/";
            else if (country.equals("mohidsb") || country.equals("mohidsbca"))
                prefix = "http://" + country + ".appmaker.example/" + state + "/";
            else if(country.equals("mohidtest"))
                prefix = "http://" + country + ".testbed.example/" + state + "/";
            else
                prefix = "https://" + country + "." + postfix + "/" + state + "/";

            // The base URL is the prefix, then region and masjid, then a fixed API path ending
            // with a slash, so callers can append endpoint names to it.
            String baseAddress = prefix + region + "/" + masjid + "/masjid/plus/mymohid/";
            // API key built from the uppercased feed parameters
            String MMHapiKey = country.toUpperCase() + state.toUpperCase() + region.toUpperCase() + masjid.toUpperCase();
            // Saving baseUrl here makes onCreate skip the address step on later launches.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("baseUrl", baseAddress).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("key", MMHapiKey).commit();
            return true;
        } else {
            Toast.makeText(this, "INVALID URL Settings", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
