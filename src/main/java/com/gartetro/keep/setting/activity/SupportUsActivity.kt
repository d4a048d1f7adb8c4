/*
 * Hosts SupportUsFragment, passing the launching intent's extras, which are asserted non-null, so
 * launching without extras throws.
 */
package com.gartetro.keep.setting.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.setting.fragment.SupportUsFragment

@Page
class SupportUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras!!
        showFragment(SupportUsFragment.newInstance(this, bundle))
    }

    companion object
}
