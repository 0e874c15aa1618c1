/*
 * Responds to a broadcast by opening SignInActivity with the boolean extra "on_boot" set to true.
 */
package com.gallenex.mymohid.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallenex.mymohid.SignInActivity;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, SignInActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("on_boot", true);
        context.startActivity(myIntent);
    }

}
