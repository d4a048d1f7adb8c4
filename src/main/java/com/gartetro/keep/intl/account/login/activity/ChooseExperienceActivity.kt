/*
 * Hosts ChooseExperienceFragment in its own activity; launch builds an empty intent and onCreate
 * passes that intent's extras on as the fragment's arguments.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.ChooseExperienceFragment
import com.gartetro.keep.utils.ActivityNavigator

class ChooseExperienceActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent()
            // Starting from a non-activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, since there is no current task to add to.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseExperienceActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(ChooseExperienceFragment.newInstance(this, intent.extras))
    }
}
