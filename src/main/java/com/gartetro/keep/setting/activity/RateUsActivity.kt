/*
 * Hosts RateUsFragment, passing it the launching intent's extras, which must be present or the !!
 * throws. finish drops the exit animation.
 */
package com.gartetro.keep.setting.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.setting.fragment.RateUsFragment

@Page
class RateUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras!!
        showFragment(RateUsFragment.newInstance(this, bundle))
    }

    override fun finish() {
        super.finish()

        overridePendingTransition(0, 0)
    }

    companion object
}
