/*
 * Hosts ChangePasswordFragment for changing a password in the phone flow and reports its flow type
 * as "phone" through pageParams.
 */
package com.gartetro.keep.intl.account.register.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.register.fragment.ChangePasswordFragment
import com.gartetro.keep.routing.PageParamsProvider

@Page
class PhoneChangePwdActivity : BaseActivity(), PageParamsProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(ChangePasswordFragment())
    }

    /**
     * Every read builds a new single-entry map.
     */
    override val pageParams: HashMap<String, Any?>?
        get() = hashMapOf("type" to "phone")
}
