// Stand-in for Firebase Cloud Messaging's FirebaseInstanceId (the push service can't be had here):
// only the members that the app calls. The token is made on this machine once per process and
// holds a ":" as real tokens do.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "yerel:" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
