package com.gartetro.component

import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.Meta

/**
 * Tells one account listener the result of a sign-in: onSignedIn, or onNotSignedIn when it failed
 * or was cancelled.
 */
class NotifySignIn(private val signedIn: Boolean, private val info: Meta) : (AccountListener) -> Unit {
    override fun invoke(listener: AccountListener) {
        if (signedIn) {
            listener.onSignedIn(info)
        } else {
            listener.onNotSignedIn(info)
        }
    }
}
