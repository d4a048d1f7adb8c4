/*
 * Hosts FigureDataPickerFragment, the height and weight step, passing along the launching intent's
 * extras; that fragment's Next button moves on to ChooseBMRActivity.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.figureprofile.FigureDataPickerFragment
import com.gartetro.keep.utils.ActivityNavigator

@Page
class ChooseHeightWeightActivity : FinishOnLoginActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent()
            // Without an activity context there is no task to join, so FLAG_ACTIVITY_NEW_TASK is
            // added before starting.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ChooseHeightWeightActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras may be null; they become the fragment's arguments.
        showFragment(FigureDataPickerFragment.newInstance(this, intent.extras))
    }
}
