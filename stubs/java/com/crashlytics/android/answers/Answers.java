// Stand-in for Crashlytics Answers (not served here): writes the usage events to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    public static Answers getInstance() {
        return new Answers();
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.text);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", event.text);
    }
}
