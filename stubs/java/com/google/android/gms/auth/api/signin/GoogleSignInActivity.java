// Stand-in for Google Sign-In (play-services-auth): the sign-in screen. No account picker can be
// shown here, so it signs in the stand-in's one account at once and hands it back as its result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    static final String EXTRA_SIGNED_IN = "signed_in";
    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_PERMISSIONS, false)) {
            GoogleSignIn.grantPermissions();
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SIGNED_IN, true)
                .putExtra("request_email", getIntent().getBooleanExtra("request_email", false)));
        finish();
    }
}
