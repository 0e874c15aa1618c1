// Stand-in for Crashlytics (not served here): writes the crash-report keys and log lines to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + "=" + value);
    }

    public static void setInt(String key, int value) {
        Log.i("Crashlytics", key + "=" + value);
    }

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
