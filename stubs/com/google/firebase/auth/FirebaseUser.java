// Stand-in for Firebase Authentication's FirebaseUser (a sign-in service, not served here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    public Task<Void> reload() {
        return new Task<>(null);
    }
}
