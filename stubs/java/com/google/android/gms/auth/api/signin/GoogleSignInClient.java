// Stand-in for Google Sign-In (play-services-auth): hands out the intent of the stand-in's sign-in
// screen; signing out completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra("request_email", options.isEmailRequested());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
