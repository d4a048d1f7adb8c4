package com.gartetro.framework.services

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds its context weakly and passes it to onLoginSuccess when the user is signed in; nothing
 * happens once the context is gone.
 */
abstract class SimpleAccountListener(context: Context) : AccountListener {
    private val contextRef = WeakReference(context)

    override fun onSignedIn(info: Meta) {
        contextRef.get()?.let { onLoginSuccess(it, info) }
    }

    open fun onLoginSuccess(context: Context, info: Meta) {}
}
