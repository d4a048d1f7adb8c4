package com.gartetro.framework.services

import android.content.Context

/**
 * Passes its context to onLoginSuccess when the user is signed in.
 */
abstract class SimpleAccountListener(private val context: Context) : AccountListener {

    override fun onSignedIn(info: Meta) {
        onLoginSuccess(context, info)
    }

    open fun onLoginSuccess(context: Context, info: Meta) {}
}
