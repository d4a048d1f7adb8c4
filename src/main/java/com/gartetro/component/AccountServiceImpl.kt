package com.gartetro.component

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.ContextUtils
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.settings.LoginType
import com.gartetro.keep.data.pedometer.Pedometer6Helper
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.domain.utils.file.FileUtils
import com.gartetro.keep.intl.account.data.AccountDataManager
import com.gartetro.keep.intl.account.guestmode.RequestLoginActivity
import com.gartetro.keep.intl.account.login.LastLoginDraftHelper
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity
import com.gartetro.keep.intl.account.login.activity.RecentLoginActivity
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.login.GoogleLoginHelper
import com.gartetro.keep.login.KeepLoginHelper
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.utils.AppUtils
import java.lang.ref.WeakReference

/**
 * Listeners are held weakly. Cleared references are pruned only when listeners are notified.
 */
class AccountServiceImpl : AccountService {
    /**
     * WeakReference compares by identity, so adding the same listener twice keeps two entries and
     * notifies it twice.
     */
    private val listeners = HashSet<WeakReference<AccountListener>>()

    override fun login(context: Context, listener: AccountListener?) {
        listener?.let { listeners.add(WeakReference(it)) }
        openLoginPage(context, false)
    }

    /**
     * 注销会调登录
     */
    private fun openLoginPage(context: Context, isAfterLogout: Boolean) {
        // Order matters: a valid token wins first, then a recent-login draft, and only then the
        // full login page.
        when {
            checkDisplayName(context) -> {
            }
            checkLastLoginDraft(context, isAfterLogout) -> {
            }
            else -> {
                TrainerLoginActivity.start(context)
            }
        }
    }

    private fun checkDisplayName(context: Context): Boolean {
        // Returns true for any valid token, so the draft and login-page branches are skipped even
        // when a display name is still needed.
        return if (AppUtils.isTokenValid(PreferenceManager.userInfoDataProvider.token)) {
            if (!GenderProvider.hasDisplayName()) {
                ActivityNavigator.startClearTask(context, DisplayNameActivity::class.java, null)
            } else {
                notifySignIn(true, Meta(1))
            }
            true
        } else false
    }

    private fun checkLastLoginDraft(context: Context, isAfterLogout: Boolean): Boolean {
        // The draft is ignored right after logout, and email-type drafts never open the
        // recent-login screen.
        return if (!isAfterLogout && LastLoginDraftHelper.getInstance().loginDraft != null
                && !LastLoginDraftHelper.getInstance().loginDraft!!.isEmailLoginType) {
            ActivityNavigator.startClearTask(context, RecentLoginActivity::class.java, null)
            true
        } else false
    }

    override fun signOut(context: Context, listener: AccountListener?) {
        // The server logout is not awaited; local sign-out goes on whatever it returns.
        RestDataSource.accountService.logout().enqueue(SignOutCallback(false))
        if (LoginType.GOOGLE === PreferenceManager.userInfoDataProvider.loginType) {
            // context must be an Activity here, or the cast throws ClassCastException.
            GoogleLoginHelper(context as Activity).logout()
        } else {
            KeepLoginHelper(context as Activity).signOut()
        }
        // The draft must be saved before relogin, because relogin calls
        // PreferenceManager.clearAll.
        LastLoginDraftHelper.getInstance().update(
            PreferenceManager.userInfoDataProvider.firstName,
            PreferenceManager.userInfoDataProvider.lastName,
            "M" == PreferenceManager.userInfoDataProvider.gender,
            PreferenceManager.userInfoDataProvider.avatar,
            PreferenceManager.userInfoDataProvider.loginType.ordinal
        )
        RegisterGuard.setRegistering(false)
        // Only the passed listener gets onLogout; registered listeners are not told.
        listener?.onLogout(Meta(11))
        SchemaRouter.openPlan(context)
        // relogin passes isAfterLogout = true, so the draft saved above does not redirect this
        // time.
        relogin(context)
    }

    override fun relogin(context: Context) {
        clearAccountData(context)
        openLoginPage(context, true)
    }

    override fun getAccountInfo(): Meta {
        return AccountDataManager.getMeta()
    }

    override fun observeAccount(context: Context?, observer: Observer<Meta>) {
        // A null context, or a host that is not a FragmentActivity, registers no observer.
        val host = context?.run { ContextUtils.findActivity(this) }
        if (host is FragmentActivity) {
            AccountDataManager.observeActivity(host, observer)
        } else if (host is Fragment) {
            AccountDataManager.observeFragment(host, observer)
        }
    }

    override fun observeAccount(fragment: Fragment, observer: Observer<Meta>) {
        AccountDataManager.bindFragment(fragment, observer)
    }

    override fun getUserId() = PreferenceManager.userInfoDataProvider.userId

    fun notifySignIn(signedIn: Boolean, info: Meta) {
        notifyListeners(listeners, NotifySignIn(signedIn, info))
        RegisterGuard.setRegistering(signedIn)
    }

    private fun notifyListeners(listeners: MutableSet<WeakReference<AccountListener>>, apply: (AccountListener) -> Unit) {
        // Cleared references are dropped first; a copy is walked, as a listener may add another one.
        listeners.removeAll { it.get() == null }
        listeners.toList().forEach { reference -> reference.get()?.let { apply(it) } }
    }

    override fun addListener(listener: AccountListener) {
        listeners += WeakReference(listener)
    }

    override fun removeListener(listener: AccountListener) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            // Removes every entry that refers to the listener, including duplicates.
            if (iterator.next().get() == listener) {
                iterator.remove()
            }
        }
    }

    private fun clearAccountData(context: Context) {
        FileUtils.clearDirectory(context.cacheDir)
        // The pedometer service is stopped before its files are cleaned.
        Pedometer6Helper.with(context).stopService()
        Pedometer6Helper.with(context).cleanFile()
        PreferenceManager.clearAll()
        RegisterGuard.setRegistering(false)
    }

    override fun showRequestLogin(context: Context) {
        RequestLoginActivity.Companion.start(context)
    }

    override fun checkSignIn(context: Context, listener: AccountListener) {
        if (AppUtils.isTokenValid(PreferenceManager.userInfoDataProvider.token)) {
            listener.onSignedIn(Meta(1))
        } else {
            listener.onNotSignedIn(Meta(0))
        }
    }

    /**
     * A signed-in user goes to the main screen; anyone else to the login flow, and the listener is
     * told once the login ends.
     */
    override fun launch(context: Context, listener: AccountListener?) {
        if (AppUtils.isTokenValid(PreferenceManager.userInfoDataProvider.token)) {
            SchemaRouter.openHome(context)
            listener?.onSignedIn(Meta(1))
        } else {
            login(context, listener)
        }
    }
}
