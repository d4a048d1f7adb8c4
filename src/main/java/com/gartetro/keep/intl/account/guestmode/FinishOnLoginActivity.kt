/*
 * Base activity that finishes itself as soon as the account service reports a sign-in. It
 * registers its listener in onCreate and removes it in onDestroy, and it ignores a not-signed-in
 * report.
 */
package com.gartetro.keep.intl.account.guestmode

import android.os.Bundle
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.commonui.framework.activity.BaseActivity

abstract class FinishOnLoginActivity : BaseActivity() {

    private val accountService = KRouter.getService(AccountService::class.java)

    private val accountListener = object : AccountListener {
        override fun onNotSignedIn(info: Meta) {
            // do nothing
        }

        override fun onSignedIn(info: Meta) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        accountService?.addListener(accountListener)
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the service holds no listener of a destroyed activity.
        accountService?.removeListener(accountListener)

        super.onDestroy()
    }
}
