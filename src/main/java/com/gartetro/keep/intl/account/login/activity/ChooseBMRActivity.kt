/*
 * Opens the BMR step as a full-screen activity that hosts ChooseBMRFragment, handing the fragment
 * whatever extras the launching intent carried.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.ChooseBMRFragment
import com.gartetro.keep.utils.ActivityNavigator

class ChooseBMRActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent()
            // A context outside an activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseBMRActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showFragment(ChooseBMRFragment.newInstance(this, intent.extras))
    }
}
