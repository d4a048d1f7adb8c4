package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.ChooseGoalFragment
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://goal_setting")
class ChooseGoalActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent()
            // Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an activity, as Android needs for
            // starting from such a context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseGoalActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(ChooseGoalFragment.newInstance(this, intent.extras))
    }

    override fun onBackPressed() {
        // When canGoBack returns false the press is swallowed and the screen stays open.
        if (RegisterGuard.canGoBack()) {
            super.onBackPressed()
        }
    }

}
