// Stand-in for Google Sign-In (play-services-auth): hands out the sign-in intent; nobody is signed
// in, so signing out completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("request_email", options.isEmailRequested());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
