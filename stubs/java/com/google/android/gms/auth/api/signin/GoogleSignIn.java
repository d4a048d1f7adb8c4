// Stand-in for Google Sign-In (play-services-auth): no Google account service runs here; the
// sign-in screen (GoogleSignInActivity) signs in the stand-in's one account of its own. Asked for
// more permissions (Google Fit's), the same screen grants them and the account stays signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the sign-in screen handed back; a cancelled sign-in has none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(GoogleSignInActivity.EXTRA_SIGNED_IN, false)) {
            return Tasks.forException(new Exception("Google sign-in was cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount("google-stand-in-account", "Gail", "Green",
                data.getBooleanExtra("request_email", false) ? "gail.green@example.com" : null, null));
    }

    /** The account that granted extra permissions on the sign-in screen, kept for the app's run. */
    private static GoogleSignInAccount permittedAccount;

    static void grantPermissions() {
        permittedAccount = new GoogleSignInAccount("google-stand-in-account", "Gail", "Green", null, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return permittedAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null;
    }

    /** Opens the sign-in screen, which grants the permissions; its result comes back under requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        activity.startActivityForResult(new Intent(activity, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_PERMISSIONS, true), requestCode);
    }
}
