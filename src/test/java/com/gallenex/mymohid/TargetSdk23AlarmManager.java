package com.gallenex.mymohid;

import android.app.AlarmManager;
import android.app.PendingIntent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * AlarmManager as an app with targetSdkVersion 23 sees it: cancel(null) is logged and ignored (it throws only
 * from targetSdkVersion 24 on), where Robolectric's shadow always throws. UpdateHelper cancels the alarms a salat
 * never had.
 */
@Implements(AlarmManager.class)
public class TargetSdk23AlarmManager extends ShadowAlarmManager {
    @Implementation
    @Override
    protected void cancel(PendingIntent operation) {
        // A null operation returns without reaching the shadow, so UpdateHelper's cancels for
        // alarms never set pass.
        if (operation != null) {
            super.cancel(operation);
        }
    }
}
