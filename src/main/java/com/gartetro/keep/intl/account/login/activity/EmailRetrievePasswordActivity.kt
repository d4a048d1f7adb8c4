/*
 * Hosts EmailRetrievePasswordFragment for the email password-recovery screen; launch stores the
 * address in the intent, onCreate passes the extras to the fragment, and pageParams tags the page
 * as the email variant.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.intl.account.login.fragment.EmailRetrievePasswordFragment
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.utils.ActivityNavigator
import java.util.HashMap

@Page
class EmailRetrievePasswordActivity : BaseActivity(), PageParamsProvider {
    companion object {
        fun launch(context: Context, email: String) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The address travels under this key inside the extras bundle that onCreate hands to
            // the fragment as its arguments.
            intent.putExtra("intent.key.email", email)
            ActivityNavigator.startActivityWithIntent(context, EmailRetrievePasswordActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(EmailRetrievePasswordFragment.newInstance(this, intent.extras))
    }

    /**
     * A getter, so each read builds a new map holding only type = email.
     */
    override val pageParams: HashMap<String, Any?>? get() = hashMapOf("type" to "email")
}
