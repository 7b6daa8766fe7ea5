// Stand-in for Firebase Storage (a server, not served here): the screens only hold it.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return INSTANCE;
    }
}
