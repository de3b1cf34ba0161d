// Stand-in for Firebase's RemoteMessage (a received push), whose library needs Play services on a
// device and Google's servers. It carries the push's data map and is made from one.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
