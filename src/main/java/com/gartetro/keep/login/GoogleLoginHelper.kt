package com.gartetro.keep.login

import android.app.Activity
import android.content.Intent
import com.gartetro.keep.data.model.login.LoginParams
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Google sign-in: starts the account picker and turns its result into vendor login params
 * (type "google", the account's id token, names, email and photo).
 */
class GoogleLoginHelper(private val activity: Activity) {

    private val client by lazy {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build())
    }

    fun login() {
        activity.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    /**
     * Only the sign-in request code is handled; a failed or cancelled sign-in calls onFailure.
     */
    fun onActivityResult(requestCode: Int, data: Intent?, onLogin: (LoginParams) -> Unit, onFailure: () -> Unit) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return
        }
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        val account = if (task.isSuccessful) task.result else null
        if (account == null) {
            onFailure()
            return
        }
        onLogin(LoginParams().apply {
            type = "google"
            accessToken = account.idToken
            firstName = account.givenName
            lastName = account.familyName
            email = account.email
            avatar = account.photoUrl?.toString()
        })
    }

    fun logout() {
        client.signOut()
    }

    companion object {
        const val REQUEST_CODE_SIGN_IN = 9001
    }
}
