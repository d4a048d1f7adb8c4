/*
 * Hosts ChooseWorkNatureFragment in a dedicated activity; launch starts it through
 * ActivityNavigator and onCreate forwards the intent extras to the fragment.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.ChooseWorkNatureFragment
import com.gartetro.keep.utils.ActivityNavigator

class ChooseWorkNatureActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent()
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not itself an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseWorkNatureActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras may be null when nothing was attached to the intent.
        showFragment(ChooseWorkNatureFragment.newInstance(this, intent.extras))
    }
}
