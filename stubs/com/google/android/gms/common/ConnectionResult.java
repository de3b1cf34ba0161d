// Stand-in for Google Play services' ConnectionResult, whose library needs Play services on a
// device; only the result code the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
