/*
 * A Facebook bind starts at the login helper, whose success callback feeds bind. A Google bind
 * starts a sign-in activity, so the host activity must forward its results to onActivityResult,
 * which hands the parsed params to bind. Both bind and unbind call onLoading first, then fetch on
 * the matching proxy of the shared view model, where the page observes the outcome.
 */
package com.gartetro.keep.setting.helper

import android.app.Activity
import android.content.Intent
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.settings.UnbindParams
import com.gartetro.keep.login.GoogleLoginHelper
import com.gartetro.keep.login.KeepLoginHelper
import com.gartetro.keep.setting.account.AccountBindViewModel

/**
 * Binds and unbinds the Facebook and Google accounts: signs in with the provider, then sends the
 * token to the bind endpoint; onLoading runs before each bind or unbind request.
 */
class AccountManagerHelper(private val activity: Activity,
                           private val viewModel: AccountBindViewModel,
                           private val onLoading: () -> Unit) {

    private val googleLoginHelper = GoogleLoginHelper(activity)
    private val keepLoginHelper = KeepLoginHelper(activity)

    fun bindFacebook() {
        // The second lambda is empty, so the login's other outcome does nothing here and onLoading
        // is not called for it.
        keepLoginHelper.login({ params -> bind(params, false) }, {})
    }

    fun unbindFacebook() {
        unbind("facebook", false)
    }

    fun bindGoogle() {
        googleLoginHelper.login()
    }

    fun unbindGoogle() {
        unbind("google", true)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        keepLoginHelper.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook helper, but the Google helper only sees its own
        // request code with RESULT_OK. Any other Google result never reaches bind or onLoading.
        if (requestCode == GoogleLoginHelper.REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            googleLoginHelper.onActivityResult(requestCode, data, { params -> bind(params, true) }, {})
        }
    }

    private fun bind(params: LoginParams, google: Boolean) {
        onLoading()
        if (google) {
            viewModel.googleBindProxy.fetch(params)
        } else {
            viewModel.faceBookBindProxy.fetch(params)
        }
    }

    private fun unbind(type: String, google: Boolean) {
        onLoading()
        val params = UnbindParams().apply { this.type = type }
        if (google) {
            viewModel.googleUnBindProxy.fetch(params)
        } else {
            viewModel.faceBookUnBindProxy.fetch(params)
        }
    }
}
