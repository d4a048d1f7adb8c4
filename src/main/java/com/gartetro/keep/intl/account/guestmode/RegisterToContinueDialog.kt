/*
 * Bottom dialog that asks a guest to sign up or log in and reports each choice to an
 * ActionObserver set before it is shown. The close button and the back key report onCancelled and
 * then dismiss, which in turn reports onDismissed. The email sign-up and login links only report
 * the choice and leave the dialog open. Social sign-in runs through the FbGooLoginWrapper in the
 * layout, which needs the host's activity results through forwardActivityResult and is released
 * when the view is destroyed.
 */
package com.gartetro.keep.intl.account.guestmode

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gartetro.keep.commonui.ext.showDialogFragmentSafely
import com.gartetro.keep.commonui.widget.KeepIconButton
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.widget.FbGooLoginWrapper
import com.gartetro.keep.intl.account.widgets.AppPrivacyWrapper

class RegisterToContinueDialog : DialogFragment() {

    interface ActionObserver {
        fun onSignUpClicked()
        fun onLoginClicked()
        fun onDismissed()
        fun onCancelled()
    }

    private var actionObserver: ActionObserver? = null

    companion object {

        fun show(fragmentManager: FragmentManager, actionObserver: ActionObserver): RegisterToContinueDialog {
            return RegisterToContinueDialog().apply {
                setActionObserver(actionObserver)
                // The tag is the class name, which the host activity uses to find a restored copy
                // after recreation.
                showDialogFragmentSafely(fragmentManager, RegisterToContinueDialog::class.java.name)
            }
        }
    }

    fun setActionObserver(actionObserver: ActionObserver) {
        this.actionObserver = actionObserver
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Valid only while the dialog exists, since requireDialog throws otherwise.
        requireDialog().findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity!!.let { activity ->
            Dialog(activity, R.style.BottomDialog).also {
                setupDialog(it)
                setupButtons(it)
            }
        }
    }

    private fun setupDialog(dialog: Dialog) {
        dialog.setContentView(R.layout.dialog_register_to_continue)
        // Touching outside is disabled, so the dialog closes only through the close button or the
        // back key, both of which report onCancelled.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                actionObserver?.onCancelled()
                // close this dialog
                dismiss()
                // Returning true consumes the back key so the default cancel handling does not
                // also run; any other key is passed on.
                true
            } else
                false
        }
        // Anchors the dialog to the bottom edge at full width, with its height fitted to the
        // content.
        dialog.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    private fun setupButtons(dialog: Dialog) {
        // 1. Close button
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            actionObserver?.onCancelled()
            dismiss()
        }
        // 2. SocialSign
        dialog.findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).setup(activity!!, "register")

        // Set agreement text color
        val wrapperLoginPrivacy = dialog.findViewById<AppPrivacyWrapper>(R.id.wrapperLoginPrivacy)
        wrapperLoginPrivacy.setTextColor(ContextCompat.getColor(context!!, R.color.gray_99))

        // 3. Email signUp
        dialog.findViewById<KeepIconButton>(R.id.emailSignUpButton).setOnClickListener {
            actionObserver?.onSignUpClicked()
        }
        // 4. Login
        dialog.findViewById<TextView>(R.id.tvAlreadyHaveAccount).setOnClickListener {
            actionObserver?.onLoginClicked()
        }
    }

    override fun onDestroyView() {
        requireDialog().findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).release()
        // Cleared before super, so a dismissal that arrives after the view is gone no longer calls
        // into the observer.
        actionObserver = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        actionObserver?.onDismissed()
        super.onDismiss(dialog)
    }
}
