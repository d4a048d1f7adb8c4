/*
 * The account module's component: registers the account service under its simple name and keeps
 * the one AccountServiceImpl the provider hands out, so listeners added through one lookup are
 * told of results reported through another. The account screens report login results here.
 */
package com.gartetro.component

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.framework.Component
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.schema.SchemaRouter

class AccountComponent : Component {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        val accountService = AccountServiceImpl()

        /** Tells the account listeners how the login ended. */
        fun notifyLoginResult(signedIn: Boolean, info: Meta) {
            accountService.notifySignIn(signedIn, info)
        }

        /** Opens the main screen, then reports the login result. */
        fun launchMain(signedIn: Boolean, info: Meta) {
            navigateToMain(null)
            notifyLoginResult(signedIn, info)
        }

        /** Opens the main screen from the given context, or from the application's. */
        fun navigateToMain(context: Context?) {
            (context ?: appContext)?.let { SchemaRouter.openHome(it) }
        }

        /** A new account is complete: opens the main screen and reports a new sign-in (type 2). */
        fun onRegisterCompleted(context: Context?) {
            navigateToMain(context)
            notifyLoginResult(true, Meta(2))
        }
    }

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        appContext = context?.applicationContext
        map?.put(AccountService::class.java.simpleName, AccountServiceProvider::class.java)
    }
}
