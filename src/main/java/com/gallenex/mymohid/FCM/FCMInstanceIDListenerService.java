/*
 * Reacts to a refreshed Firebase messaging token by posting it to the MOHID server and recording
 * the outcome in the default shared preferences. onTokenRefresh reads the token, hands it to
 * sendRegistrationToServer, stores it under GCM_TOKEN and sets GCM_TOKEN_SENT to true. If any step
 * throws, the failure is logged to Crashlytics and the flag is set to false.
 * sendRegistrationToServer builds a form-encoded body from the stored key and the token, and
 * passes it with the stored base URL to HttpPOSTHelper.
 */
package com.gallenex.mymohid.FCM;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gallenex.mymohid.Utils.HttpPOSTHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Service called by Instance ID layer, when a new ID has to be created because the current one is invalid.
 */
public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = FCMInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String refreshedToken;
        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);

            // Send the token to MOHID server
            sendRegistrationToServer(refreshedToken);

            // Store the token locally
            sharedPreferences.edit().putString("GCM_TOKEN", refreshedToken).apply();
            sendRegistrationToServer(refreshedToken);

            // Reached only when every call above returned without throwing, so true records that
            // the token was stored and handed off without a local error.
            sharedPreferences.edit().putBoolean("GCM_TOKEN_SENT", true).apply();

        } catch (Exception e){
            Crashlytics.log("Failed to complete token refresh:" + e);
            // False marks a refresh that did not complete; the token may already have been stored,
            // depending on which step threw.
            sharedPreferences.edit().putBoolean("GCM_TOKEN_SENT", false).apply();
        }

    }

    /**
     * Persist registration to the MOHID server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        Log.i(TAG, "Sending to MOHID: " + token);

        String tempPlat = "android";
        // Both settings default to an empty string when absent, so the URL becomes just the
        // endpoint name and the key parameter is sent empty.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl", "");
        String key = PreferenceManager.getDefaultSharedPreferences(this).getString("key","");

        // Each pair is URL-encoded and followed by '&', so the body ends with a trailing
        // separator, e.g. mmh_api_key=abc&reg_id=xyz&platform=android&driver=fcm&.
        String data = "";
        try {
            data += "mmh_api_key=" + URLEncoder.encode(key, "UTF-8") + "&";
            data += "reg_id=" + URLEncoder.encode(token, "UTF-8") + "&";
            data += "platform=" + URLEncoder.encode(tempPlat, "UTF-8") + "&";
            data += "driver=" + URLEncoder.encode("fcm", "UTF-8") + "&";
        }catch (UnsupportedEncodingException e){e.printStackTrace(); }

        //Send request to MOHId

        HttpPOSTHelper postHelper = new HttpPOSTHelper(this, 5);
        // The endpoint name is appended directly to baseUrl, so the stored base URL must already
        // end with a path separator.
        postHelper.execute(baseUrl + "store_reg_id", data);

    }

}
