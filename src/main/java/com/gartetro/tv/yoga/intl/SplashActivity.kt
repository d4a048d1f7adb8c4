/*
 * Picks the screen that follows the splash: the code login screen when the stored user token is
 * expired, otherwise the main screen. The layout comes from activity_splash, and there are no
 * views to set up.
 */
package com.gartetro.tv.yoga.intl

import com.gartetro.androidtv.base.activity.BaseTVSplashActivity
import com.gartetro.androidtv.base.login.CodeLoginActivity
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.tv.yoga.intl.main.MainActivity

class SplashActivity : BaseTVSplashActivity() {

    override fun getNextActivityClass(): Class<*> {
        return when (Utils.isTokenExpired(PreferenceManager.userInfoDataProvider.token)) {
            true -> CodeLoginActivity::class.java
            else -> MainActivity::class.java
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {
        // do nothing
    }

}
