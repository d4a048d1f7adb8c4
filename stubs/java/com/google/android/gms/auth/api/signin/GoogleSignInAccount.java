// Stand-in for Google Sign-In (play-services-auth): a signed-in account's details.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Keeps only the five given values; unlike the library's account, it has no id, display name or
 * granted scopes.
 */
public class GoogleSignInAccount {
    private final String idToken;
    private final String givenName;
    private final String familyName;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String idToken, String givenName, String familyName, String email, Uri photoUrl) {
        this.idToken = idToken;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
