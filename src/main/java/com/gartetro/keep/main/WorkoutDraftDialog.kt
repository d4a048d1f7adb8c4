/*
 * Asks the user whether to resume an unfinished workout draft kept by WorkoutRepository. When no
 * draft exists it clears the repository and returns false; otherwise it replaces any open dialog
 * with a non-cancellable confirm and cancel dialog on the current activity and returns true.
 * Confirm closes the dialog and runs the callback, while cancel clears the draft, closes the
 * dialog and posts a fresh check with no callback. The dialog field holds at most one dialog at a
 * time.
 */
package com.gartetro.keep.main

import com.gartetro.keep.common.utils.ActivityTracker
import com.gartetro.keep.common.utils.ThreadUtils
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.keep.featurebase.R

class WorkoutDraftDialog {

    private var dialog: CustomDialog? = null

    fun showDraftDialog(callback: (() -> Unit)?): Boolean {
        return shouldShowDraftDialog(callback)
    }

    private fun shouldShowDraftDialog(callback: (() -> Unit)?): Boolean {
        val hasDraft = WorkoutRepository.hasDraft()
        if (!hasDraft) {
            // The repository is told to clear even though it reports no draft.
            WorkoutRepository.clearDraft()
            return false
        }
        // Closing any earlier dialog first keeps only one draft dialog open.
        dismissDialog()
        // With no current activity the dialog stays null and nothing is shown, but true is still
        // returned.
        dialog = ActivityTracker.getCurrentActivity()?.let {
            CustomDialog.Builder(it)
                    .contentRes(R.string.intl_train_draft_dialog_message)
                    .mainActionRes(R.string.confirm)
                    .secondaryActionRes(R.string.cancel)
                    .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                        override fun onClick(dialog: CustomDialog) {
                            dismissDialog()
                            // The dialog closes before the callback runs, so the callback can
                            // start another screen without it showing.
                            callback?.invoke()
                        }
                    })
                    .secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                        override fun onClick(dialog: CustomDialog) {
                            WorkoutRepository.clearDraft()
                            discardDraft()
                        }
                    })
                    .createDialog()
        } as CustomDialog?
        showDialog()
        return true
    }

    // After discarding, check again in case another draft is pending
    private fun discardDraft() {
        dismissDialog()
        ThreadUtils.post { showDraftDialog(null) }
    }

    private fun showDialog() {
        dialog?.apply {
            // Back and outside taps do not close the dialog, so the user must choose one of the
            // two buttons.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    private fun dismissDialog() {
        dialog?.run { DialogUtils.dismissDialog(this) }
        // Clearing the field makes later dismiss calls do nothing until a new dialog is built.
        dialog = null
    }
}
