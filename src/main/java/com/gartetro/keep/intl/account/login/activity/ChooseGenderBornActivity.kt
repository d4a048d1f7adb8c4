/*
 * Hosts ChooseGenderBornFragment; launch opens this activity through ActivityNavigator and
 * onCreate forwards the intent extras as fragment arguments.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.ChooseGenderBornFragment
import com.gartetro.keep.utils.ActivityNavigator

@Page
class ChooseGenderBornActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            // Unlike the sibling screens, this intent is built with an explicit component, and the
            // class is also handed to ActivityNavigator.
            val intent = Intent(context, ChooseGenderBornActivity::class.java)
            // Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseGenderBornActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(ChooseGenderBornFragment.newInstance(this, intent.extras))
    }
}
