/*
 * show builds a CustomDialog that cannot be cancelled. Its main button reports onSocialShare to
 * the listener and its secondary button reports onKeepShare. The dialog is kept so dismiss can
 * close it later, and dismiss before any show does nothing.
 */
package com.gartetro.keep.social

import android.view.View
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.featurebase.R

/**
 * Asks over the log screen whether to share the workout to the community feed.
 */
class SocialShareHelper(private val view: View, private val listener: SocialShareListener) {

    /**
     * Each show replaces this reference, so dismiss closes only the most recent dialog.
     */
    private var dialog: CustomDialog? = null

    fun show() {
        dialog = CustomDialog.Builder(view.context)
                .contentRes(R.string.intl_share_to_feed_hint)
                .mainActionRes(R.string.intl_share_to_feed)
                .secondaryActionRes(R.string.intl_done)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        listener.onSocialShare()
                    }
                })
                .secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        listener.onKeepShare()
                    }
                })
                .cancelableFlag(false)
                .createDialog()
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
