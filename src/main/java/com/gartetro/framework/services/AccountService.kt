package com.gartetro.framework.services

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.gartetro.framework.IService

/**
 * The account module's service, looked up through KRouter.getService(AccountService::class.java).
 */
interface AccountService : IService {

    /** Opens the login flow; the listener is told when it ends. */
    fun login(context: Context, listener: AccountListener? = null)

    fun signOut(context: Context, listener: AccountListener? = null)

    fun relogin(context: Context)

    fun getAccountInfo(): Meta

    fun observeAccount(context: Context?, observer: Observer<Meta>)

    fun observeAccount(fragment: Fragment, observer: Observer<Meta>)

    fun getUserId(): String

    fun addListener(listener: AccountListener)

    fun removeListener(listener: AccountListener)

    fun showRequestLogin(context: Context)

    /** Tells the listener at once whether a user is signed in. */
    fun checkSignIn(context: Context, listener: AccountListener)

    /** Opens the app for a signed-in user, else the login flow; the listener is told when signed in. */
    fun launch(context: Context, listener: AccountListener? = null)
}
