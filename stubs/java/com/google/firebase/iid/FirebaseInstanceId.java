// Stand-in for Firebase Instance ID: gives this app install an identifying token. There is no
// Firebase backend here, so the token is a random UUID made on first use and kept for the life of
// the process (each run here is a fresh install).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return token;
    }
}
