/*
 * Runs registration as numbered steps, each shown as a fragment through showStep, which also
 * serves callers through RegisterActivityCallback. Steps 1 and 2 get the launching intent's
 * extras, while step 3 gets an empty Bundle and custom enter and exit animations. Finishing slides
 * the page out toward the bottom.
 */
package com.gartetro.keep.intl.account.register.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.register.fragment.EmailRegisterFragment
import com.gartetro.keep.intl.account.register.fragment.PhoneRegisterFragment
import com.gartetro.keep.intl.account.register.fragment.PhoneRegisterFragment2
import com.gartetro.keep.utils.ActivityNavigator

/**
 * Registration page; each step shows its own fragment.
 */
@Page
class RegisterActivity : FinishOnLoginActivity(), RegisterActivityCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration opens on step 2, the email form. Steps 1 and 3 are reached only when
        // showStep is called with those numbers.
        showStep(2)
    }

    /**
     * Any value other than 1, 2 or 3 matches no branch and changes nothing.
     */
    override fun showStep(step: Int) {
        when (step) {
            1 -> showFragment(PhoneRegisterFragment.newInstance(this, intent.extras))
            2 -> showFragment(EmailRegisterFragment.newInstance(this, intent.extras))
            // An empty Bundle is passed here, so step 3 does not see the intent's extras.
            3 -> showFragment(PhoneRegisterFragment2(), Bundle(),true,R.anim.anim_activity_into_enter, R.anim.anim_activity_finish_exit)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, as Android requires.
         */
        fun start(context: Context) {
            val intent = Intent()
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityNavigator.startActivityWithIntent(context, RegisterActivity::class.java, intent)
        }
    }
}
