// Stand-in for Firebase messaging's FirebaseMessagingService (not served here): turns a start intent's extras into a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet())
            data.put(key, String.valueOf(extras.get(key)));
        String from = data.remove("from");
        String title = data.remove("gcm.notification.title");
        String body = data.remove("gcm.notification.body");
        RemoteMessage.Notification notification = title != null || body != null ? new RemoteMessage.Notification(title, body) : null;
        // Every start reaches onMessageReceived here; Firebase skips it for a notification message
        // while the app is in the background.
        onMessageReceived(new RemoteMessage(from, notification, data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
