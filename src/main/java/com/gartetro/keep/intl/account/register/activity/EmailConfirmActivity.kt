/*
 * Hosts EmailConfirmFragment and passes it the launching intent's extras. Finishing slides the
 * page out toward the bottom. As a PageParamsProvider it reports the flow type "email".
 */
package com.gartetro.keep.intl.account.register.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.fragment.EmailConfirmFragment
import com.gartetro.keep.routing.PageParamsProvider

/**
 * Entry of email confirmation
 */
@Page
class EmailConfirmActivity : BaseActivity(), PageParamsProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(EmailConfirmFragment.newInstance(this, intent.extras))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    /**
     * Every read builds a new map holding the single entry type = "email"; it is never null
     * despite the nullable type.
     */
    override val pageParams: HashMap<String, Any?>?
        get() {
            val params = HashMap<String, Any?>()
            params["type"] = "email"
            return params
        }
}
