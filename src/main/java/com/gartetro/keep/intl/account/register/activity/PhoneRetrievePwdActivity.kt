/*
 * Starts on RetrievePwdFragment for phone password retrieval. showResetFragment swaps in
 * ForgetPasswordFragment with bottom slide animations. The page reports its flow type as "phone".
 */
package com.gartetro.keep.intl.account.register.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.register.fragment.ForgetPasswordFragment
import com.gartetro.keep.intl.account.register.fragment.RetrievePwdFragment
import com.gartetro.keep.routing.PageParamsProvider

@Page
class PhoneRetrievePwdActivity : BaseActivity(), PageParamsProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(RetrievePwdFragment())
    }

    /**
     * Public so that code holding this activity can move the flow to the reset step. The animation
     * resources come from the commonui R imported above, not the account module's R.
     */
    fun showResetFragment() {
        showFragment(ForgetPasswordFragment(), null, true, R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom)
    }

    override val pageParams: HashMap<String, Any?>?
        get() = hashMapOf("type" to "phone")

}
