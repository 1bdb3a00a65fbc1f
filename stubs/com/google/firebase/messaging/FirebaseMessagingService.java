/*
 * Stand-in for Firebase Cloud Messaging's service base (com.google.firebase.messaging.
 * FirebaseMessagingService). No push service is reached in this build, so no message or token
 * arrives by itself; a subclass hears only what is handed to it directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
