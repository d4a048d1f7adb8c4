/*
 * Wraps LoginManager around one CallbackManager. A login call registers the result callback and
 * then starts the permission request. The hosting activity forwards its results through
 * onActivityResult, and onDestroy unregisters the callback. A successful sign-in yields
 * LoginParams with type "facebook" and the access token.
 */
package com.gartetro.keep.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.gartetro.keep.data.model.login.LoginParams

/**
 * Facebook sign-in for the app's own account: asks for the public profile and email and turns the
 * access token into vendor login params (type "facebook").
 */
class KeepLoginHelper(private val activity: Activity) {

    /**
     * Facebook results reach the registered callbacks only through this manager, so the activity
     * must pass every onActivityResult here.
     */
    val callbackManager = CallbackManager.Factory.create()

    /**
     * Registers onLogin for every Facebook sign-in that finishes through callbackManager, until
     * onDestroy.
     */
    constructor(activity: Activity, onLogin: (LoginParams) -> Unit) : this(activity) {
        // Cancel and error are ignored here, so with this constructor only a successful sign-in
        // calls back.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onLogin(LoginParams().apply {
                    type = "facebook"
                    accessToken = result.accessToken.token
                })
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
    }

    /**
     * Cancel and error both call onFailure, with no detail.
     */
    fun login(onLogin: (LoginParams) -> Unit, onFailure: () -> Unit) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onLogin(LoginParams().apply {
                    type = "facebook"
                    accessToken = result.accessToken.token
                })
            }

            override fun onCancel() {
                onFailure()
            }

            override fun onError(error: FacebookException) {
                onFailure()
            }
        })
        // The callback is registered first, so it is in place when the result arrives.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
    }

    fun signOut() {
        LoginManager.getInstance().logOut()
    }
}
