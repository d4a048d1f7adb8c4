/*
 * Shows a Dialog themed KeepWindowDialog that inflates the loading layout in onCreate, sets the
 * progress bar's drawable and shows the message only when it is non-empty. The message and
 * drawable live in fields, so values set before onCreate are applied when the content is first
 * built. LoadingDialogBuilder writes those fields directly and refuses to build for a finishing
 * activity. The secondary constructor makes show() display a CustomDialog built from a
 * CustomDialog.Builder instead of this dialog.
 */
package com.gartetro.keep.commonui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.gartetro.keep.common.ContextUtils
import com.gartetro.keep.commonui.R

/**
 * A small dialog with a spinning progress and an optional message under it.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.KeepWindowDialog) {

    private var message: String? = null
    @DrawableRes
    private var progressDrawable: Int = R.drawable.loading_progress_white_drawable

    /**
     * Made from a builder (CustomDialog.Builder.showLoading), it shows the builder's dialog in its
     * place: a question whose main action starts the work that the caller then shows loading for.
     */
    private var confirm: CustomDialog? = null

    constructor(context: Context, builder: CustomDialog.Builder) : this(context) {
        confirm = builder.createDialog()
    }

    override fun show() {
        // When a CustomDialog was built, only that dialog is shown and this one's window never
        // appears. Otherwise the normal Dialog show runs, which calls onCreate on the first show.
        confirm?.show() ?: super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loading_dialog)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The !! assumes layout_loading_dialog contains progress_loading; without it the first
        // show throws.
        findViewById<ProgressBar>(R.id.progress_loading)!!.indeterminateDrawable =
                ContextCompat.getDrawable(context, progressDrawable)
        showMessage()
    }

    fun setMessage(message: String?) {
        this.message = message
        showMessage()
    }

    private fun showMessage() {
        // This returns early while the text view can't be found, as before onCreate has set the
        // content. setMessage then only stores the text, and onCreate applies it later.
        val textMessage = findViewById<TextView>(R.id.text_loading_message) ?: return
        textMessage.text = message
        textMessage.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }
    }

    class LoadingDialogBuilder(private val context: Context) {
        @DrawableRes
        private var progressDrawable: Int = R.drawable.loading_progress_white_drawable
        private var message: String? = null

        fun setProgressDrawable(@DrawableRes progressDrawable: Int): LoadingDialogBuilder {
            this.progressDrawable = progressDrawable
            return this
        }

        fun setMessage(message: String?): LoadingDialogBuilder {
            this.message = message
            return this
        }

        /**
         * Returns null when the context belongs to an activity that is already finishing.
         */
        fun build(): LoadingDialog? {
            val activity: Activity? = ContextUtils.findActivity(context)
            // A context with no activity behind it, where findActivity gives null, still gets a
            // dialog.
            if (activity != null && activity.isFinishing) {
                return null
            }
            return LoadingDialog(context).also {
                it.progressDrawable = progressDrawable
                it.message = message
            }
        }
    }
}
