/*
 * Hosts CountryCodeFragment so a country code can be picked. It is started for a result from a
 * fragment and slides out toward the bottom when it finishes.
 */
package com.gartetro.keep.intl.account.register.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.fragment.CountryCodeFragment
import com.gartetro.keep.utils.ActivityNavigator

@Page
class ChooseCountryCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(CountryCodeFragment())
    }

    override fun finish() {
        super.finish()
        // The transition is set after super.finish, with no enter animation for the page
        // underneath.
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    companion object {

        fun start(fragment: Fragment) {
            // The caller's result handling must match request code 110. The Intent passed carries
            // no extras.
            ActivityNavigator.startFragmentForResult(fragment, ChooseCountryCodeActivity::class.java, Intent(), 110)
        }
    }
}
