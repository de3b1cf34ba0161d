// Stand-in for Firebase's FirebaseMessagingService, which needs Play services on a device and
// Google's servers to receive pushes. The app's service overrides these callbacks; a run delivers
// a push by calling them on the service as the system would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    /** Pushes arrive through the callbacks above; the service offers no binding. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
