/*
 * Runs a network diagnosis over urls, shows its progress, and lets the user copy or upload the
 * result. A single action button drives a state machine. In BEFORE_START it starts an
 * LDNetDiagnoService.DiagnoseTask, and the task reports through the DiagnoseListener callbacks,
 * which move the state to COMPLETE or FAIL. In COMPLETE the button uploads the result, and in FAIL
 * it retries. An upload first writes the result text to a file through TimerUtils.runAsync and
 * then passes the file to FeedbackUtils.uploadFile. The activity finishes on success and
 * re-enables the button after either failure.
 */
package com.gartetro.keep.setting.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.gartetro.keep.urls
import com.gartetro.keep.common.utils.ThreadUtils
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.domain.netease.LDNetDiagnoService
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.timer.TimerUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.FeedbackUtils
import rx.functions.Action1

class NetDiagnoseActivity : BaseCompatActivity(), LDNetDiagnoService.DiagnoseListener {
    /**
     * Null only until onCreate sets BEFORE_START. dispatchAction's empty else branch handles both
     * null and IN_DIAGNOSE.
     */
    private var state: DiagnoseState? = null

    /**
     * Holds the most recent task so that a retry and onDestroy can call stop() on it. Each
     * startDiagnose replaces it.
     */
    private var diagnoseTask: LDNetDiagnoService.DiagnoseTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_net_diagnose)

        state = DiagnoseState.BEFORE_START
        val titleBarItem = findViewById<CustomTitleBarItem>(R.id.titleBarInNetDiagnose)

        if (titleBarItem != null) {
            val imgBtnLeft = titleBarItem.leftIcon

            if (imgBtnLeft != null) {
                imgBtnLeft.setOnClickListener { finish() }
            }
        }

        val textDiagnoseResult = findViewById<TextView>(R.id.textDiagnoseResult)
        textDiagnoseResult?.isLongClickable = true
        // A long press copies the result text to the clipboard, labeled with the app name, and
        // empty text is not copied. Returning false leaves the event unconsumed, so other
        // long-click handling on the view can still run.
        textDiagnoseResult?.setOnLongClickListener(View.OnLongClickListener {
            val textView = findViewById<TextView>(R.id.textDiagnoseResult)
            val diagnoseResult = textView?.text

            if (!TextUtils.isEmpty(diagnoseResult)) {
                val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip.setPrimaryClip(ClipData.newPlainText(getString(R.string.keep_app_name), diagnoseResult))
            }
            return@OnLongClickListener false
        })

        findViewById<KeepButton>(R.id.btnActionInNetDiagnose).setOnClickListener { dispatchAction() }
    }

    /**
     * Shows the final log, switches to the complete panel and turns the button into an enabled
     * upload action. Setting COMPLETE sends the next tap to uploadDiagnoseResult.
     */
    override fun onDiagnoseFinished(log: String) {
        val view = findViewById<TextView>(R.id.textDiagnoseResult)
        if (view != null) {
            view.setText(log)
        }

        hideResultPanels()

        val wrapperCompleteInNetDiagnose = findViewById<LinearLayout>(R.id.wrapperCompleteInNetDiagnose)

        if (wrapperCompleteInNetDiagnose != null) {
            wrapperCompleteInNetDiagnose.visibility = View.VISIBLE
        }

        val btnActionInNetDiagnose = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)

        if (btnActionInNetDiagnose != null) {
            btnActionInNetDiagnose.setText(R.string.upload_result)
        }

        val buttonTemp = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)
        if (buttonTemp != null) {
            buttonTemp.isEnabled = true
        }

        state = DiagnoseState.COMPLETE
    }

    /**
     * Each call appends to the existing progress text and scrolls to the bottom. The text keeps
     * growing until onDiagnoseFailed clears it.
     */
    override fun onDiagnoseUpdated(log: String) {
        val logStr = StringBuilder()
        logStr.append(findViewById<TextView>(R.id.textDiagnoseProgress)?.text.toString()).append(log)

        val view = findViewById<TextView>(R.id.textDiagnoseProgress)
        if (view != null) {
            view.setText(logStr)
        }

        val scrollView = findViewById<ScrollView>(R.id.wrapperDiagnoseProgress)
        scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
    }

    override fun onDiagnoseFailed(ex: Throwable) {
        // A failure reported in any other state is dropped. This includes a failure after
        // completion, and one that arrives before startDiagnose has set IN_DIAGNOSE.
        if (state == DiagnoseState.IN_DIAGNOSE) {
            // The UI work is posted through ThreadUtils.post instead of running inside the
            // callback. Setting FAIL sends the next tap to the retry branch, and clearing the
            // progress text lets the retry's updates start from empty.
            ThreadUtils.post(object : Runnable {
                override fun run() {
                    hideResultPanels()
                    val wrapperFailInNetDiagnose = findViewById<LinearLayout>(R.id.wrapperFailInNetDiagnose)
                    wrapperFailInNetDiagnose?.visibility = View.VISIBLE
                    val button = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)
                    button?.setText(R.string.try_again)
                    button?.isEnabled = true
                    state = DiagnoseState.FAIL
                    val textView = findViewById<TextView>(R.id.textDiagnoseProgress)
                    textView?.text = ""
                }
            })
        }
    }

    /**
     * Single handler for the action button, chosen by state. During IN_DIAGNOSE the button is
     * disabled, and a tap would fall into the empty else branch anyway.
     */
    private fun dispatchAction() {
        when (state) {
            DiagnoseState.BEFORE_START -> {
                startDiagnose()
                // The progress area is revealed only on the first start; on a retry it is already
                // visible.
                val scrollView = findViewById<ScrollView>(R.id.wrapperDiagnoseProgress)
                scrollView?.visibility = View.VISIBLE
            }
            DiagnoseState.COMPLETE -> uploadDiagnoseResult()
            // On retry the previous task gets stop() before a new one replaces it.
            DiagnoseState.FAIL -> {
                if (diagnoseTask != null) {
                    diagnoseTask!!.stop()
                }
                startDiagnose()
            }
            else -> {
            }
        }
    }

    private fun uploadDiagnoseResult() {
        val uploadBtn = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)
        uploadBtn?.setText(R.string.uploading)
        // Disabling the button with an uploading label blocks a second upload while this one runs.
        // resetUploadButton re-enables it if the upload fails.
        uploadBtn?.isEnabled = false

        val view = findViewById<TextView>(R.id.textDiagnoseResult)
        val diagnoseResult = view?.text.toString()
        // The file name is appended directly to rootDir, with no separator added.
        val filePath = FileDirs.rootDir + "diagnose_detail.txt"

        // A true result leads to the upload. False or null restores the upload button, and state
        // stays COMPLETE so the user can tap again.
        TimerUtils.runAsync(DiagnoseLogCallable(diagnoseResult, filePath), object : Action1<Boolean> {
            override fun call(success: Boolean?) {
                if (success == true) {
                    uploadToZendesk(filePath)
                } else {
                    resetUploadButton()
                }
            }
        })
    }

    private fun uploadToZendesk(filePath: String) {
        // Success closes the screen. Failure restores the upload label and enables the button
        // again, leaving state at COMPLETE.
        FeedbackUtils.uploadFile(filePath) { success ->
            if (success) {
                finish()
            } else {
                resetUploadButton()
            }
        }
    }

    private fun resetUploadButton() {
        val uploadBtn = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)
        uploadBtn?.setText(R.string.upload_result)
        uploadBtn?.isEnabled = true
    }

    private fun startDiagnose() {
        // Each start builds a new task over urls with this activity as the listener and replaces
        // the stored reference. execute gets an empty vararg array.
        diagnoseTask = LDNetDiagnoService.DiagnoseTask(this, "", urls, this)
        diagnoseTask!!.execute(*arrayOfNulls(0))
        val button = findViewById<KeepButton>(R.id.btnActionInNetDiagnose)
        button?.setText(R.string.diagnosising)
        button?.isEnabled = false
        // The state is set last. If onDiagnoseFailed runs before this line, it does not see IN_DIAGNOSE and
        // does nothing.
        state = DiagnoseState.IN_DIAGNOSE
    }

    override fun onDestroy() {
        // The task's stop() is called before teardown; if no diagnosis was ever started this is
        // skipped.
        diagnoseTask?.stop()
        super.onDestroy()
    }

    /**
     * Hides all three outcome panels, so each caller can then show exactly one of them.
     */
    private fun hideResultPanels() {
        val wrapperStartNetDiagnose = findViewById<LinearLayout>(R.id.wrapperStartNetDiagnose)
        wrapperStartNetDiagnose?.visibility = View.GONE
        val wrapperCompleteInNetDiagnose = findViewById<LinearLayout>(R.id.wrapperCompleteInNetDiagnose)
        wrapperCompleteInNetDiagnose?.visibility = View.GONE
        val wrapperFailInNetDiagnose = findViewById<LinearLayout>(R.id.wrapperFailInNetDiagnose)
        wrapperFailInNetDiagnose?.visibility = View.GONE
    }

    /**
     * BEFORE_START moves to IN_DIAGNOSE on the first tap, and IN_DIAGNOSE moves to COMPLETE or
     * FAIL through the callbacks. FAIL returns to IN_DIAGNOSE on retry, and COMPLETE only leads to
     * uploading.
     */
    enum class DiagnoseState {
        BEFORE_START,
        IN_DIAGNOSE,
        FAIL,
        COMPLETE
    }
}
