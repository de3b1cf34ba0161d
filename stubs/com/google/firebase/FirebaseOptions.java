// Stand-in for Firebase's FirebaseOptions (the app's Firebase configuration), whose library needs
// Play services on a device and Google's servers; only the push sender id the app reads.
package com.google.firebase;

public class FirebaseOptions {
    private final String gcmSenderId;

    FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
