/*
 * Hosts EmailChangeFragment and passes it the launching intent's extras. start adds no extras
 * itself and sets FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.gartetro.keep.intl.account.register.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.register.fragment.EmailChangeFragment
import com.gartetro.keep.utils.ActivityNavigator

@Page
class EmailChangeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // intent.extras can be null, for instance when nothing was put into the intent, so
        // newInstance receives a nullable Bundle.
        showFragment(EmailChangeFragment.newInstance(this, intent.extras))
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent()
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityNavigator.startActivityWithIntent(context, EmailChangeActivity::class.java, intent)
        }
    }
}
