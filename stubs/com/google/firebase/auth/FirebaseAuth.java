// Stand-in for Firebase Authentication (a sign-in service, not served here): anonymous sign-in
// always succeeds and makes a signed-in user for this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser();
        return new Task<>(null);
    }
}
