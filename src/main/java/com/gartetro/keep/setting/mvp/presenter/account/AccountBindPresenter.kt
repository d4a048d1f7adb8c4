/*
 * Keeps an account-binding switch in step with the model and reports the user's choice through the
 * callback. Turning the switch on reports true at once. Turning it off first asks for confirmation
 * in a dialog, and cancelling flips the switch back on without reporting anything.
 */
package com.gartetro.keep.setting.mvp.presenter.account

import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.mvp.model.account.AccountBindState
import com.gartetro.keep.setting.mvp.view.account.AccountBindItemView

/**
 * 账号绑定的presenter
 */
class AccountBindPresenter(view: AccountBindItemView, val callback: ((Boolean) -> Unit) ) : Presenter<AccountBindItemView, AccountBindState> (view){

    /**
     * Cleared just before the cancel action re-checks the switch, so the listener run that this
     * triggers skips both the dialog and the callback; the listener sets it back to true at its
     * end.
     */
    private var checkEnabled = true

    override fun bindData(model: AccountBindState) {
        // The listener is removed first, so setting the state from the model does not fire it.
        view.switchBindOrNot.setOnCheckedChangeListener(null)
        view.switchBindOrNot.isChecked = model.isBound()

        view.switchBindOrNot.setOnCheckedChangeListener { _, isChecked ->
            if (checkEnabled) {
                if (!isChecked) {
                    CustomDialog.Builder(view.context)
                            .mainActionRes(R.string.disconnect)
                            .secondaryActionRes(R.string.cancel)
                            .mainActionListenerBuilder { callback(isChecked) }
                            .secondaryActionListenerBuilder {
                                checkEnabled = false
                                view.switchBindOrNot.isChecked = true
                            }
                            .contentTextBuilder(ResourceUtils.getString(R.string.unbind_alert_content, model.getAccountName(), model.getAccountName()))
                            .show()
                } else {
                    callback(isChecked)
                }
            }
            checkEnabled = true
        }
    }
}
