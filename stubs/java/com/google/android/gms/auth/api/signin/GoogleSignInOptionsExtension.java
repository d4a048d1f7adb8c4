// Stand-in for Google Sign-In (play-services-auth): extra scopes another Google API (such as Fit)
// asks for at sign-in.
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
