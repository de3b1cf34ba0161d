// Stand-in for Firebase's FirebaseApp, whose library needs Play services on a device and
// Google's servers. It gives the default app, configured with FirebaseOptions.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT_APP = new FirebaseApp(new FirebaseOptions("100000000000"));

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static FirebaseApp getInstance() {
        return DEFAULT_APP;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
