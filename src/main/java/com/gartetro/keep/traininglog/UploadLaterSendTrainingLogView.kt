/*
 * A send-training-log view for a saved log that has not yet been uploaded. It relabels the bottom
 * buttons as delete and upload now, and acts as its own callback. setLogData stores the record,
 * shows the buttons and, after a short delay, shows the back button and slides the pager down.
 * uploadNow hides the buttons, raises the blocking overlay through onDone and starts the
 * calculation. The save result then either shows calories, posts an update event and fades into
 * sharing, or restores the buttons. Delete and back both finish the host context, which must be an
 * Activity.
 */
package com.gartetro.keep.traininglog

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.gartetro.keep.common.listeners.AnimatorEndListener
import com.gartetro.keep.common.utils.NetworkUtils
import com.gartetro.keep.common.utils.ThreadUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.utils.AnimatorUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.persistence.model.TrainingLogRecord
import com.gartetro.keep.data.model.logdata.TrainingLogResponse
import com.gartetro.keep.featurebase.R
import de.greenrobot.event.EventBus

class UploadLaterSendTrainingLogView :
        BaseSendTrainingLogView,
        TrainingLogCallback {

    private var trainingLogRecord: TrainingLogRecord? = null
    /**
     * This is resolved right after the base constructor runs, before the init block. The view must
     * already be present then, or the non-null assignment fails.
     */
    private val blockView: View = findViewById(R.id.view_block_send_training_log)

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null)
            : super(context, attrs)

    init {

        hideUploadIndicator()
        findViewById<View>(R.id.text_bottom_tips).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.upload_later_in_send).let {
            it.setText(R.string.intl_delete_data)
            it.setOnClickListener {
                showDeleteDialog()
            }
        }
        findViewById<TextView>(R.id.try_again_in_send).let {
            it.setText(R.string.intl_upload_now)
            it.setOnClickListener {
                uploadNow()
            }
        }

        findViewById<View>(R.id.img_back_send_training_log).setOnClickListener { finishActivity() }


        // Uses the same -1 that onSaveError sets, so the calorie display starts in the failed-save
        // state.
        setCalorieData(-1)
        // Lets uploadNow's callback!!.onDone() reach this class's onDone, which shows the block
        // view.
        callback = this

    }


    /**
     * Must be called before delete is used, because the delete dialog reads trainingLogRecord with
     * !!.
     */
    fun setLogData(logData: TrainingLogRecord) {
        this.trainingLogRecord = logData
        showBottomButtons()

        // The runnable reads changeCoverButton.height when it runs, 10 ms later. A height of 0 at
        // that moment would leave the pager where it is.
        ThreadUtils.postDelayed(Runnable {
            showBackButton()
            pagerLayout.animate().translationY(changeCoverButton.height.toFloat()).setDuration(500)
        }, 10L)
    }

    private fun showBottomButtons() {
        bottomButtonLayout.visibility = View.VISIBLE
    }

    override fun onDone() {
        blockView.visibility = View.VISIBLE
    }

    override fun onSaveSuccess(trainingLogData: TrainingLogResponse.DataEntity) {

        blockView.visibility = View.GONE

        // Throws if the base view has no uploader set. It links the current logId to the bound log
        // data.
        uploader!!.attachLogId(trainLogData, logId)


        // 显示消耗卡路里
        setCalorieData(trainingLogData.calorie)

        // 通知loglist更新
        EventBus.getDefault().post(TrainingLogUpdateEvent())

        // 播放保存动画
        uploadDataText.setText(R.string.intl_saved)
        loadAnimation(false)
        // Sharing and hiding the upload indicator wait until the fade-out of the saved text has
        // finished.
        AnimatorUtils.fadeOut(uploadDataText).addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                shareTrainingLog()
                hideUploadIndicator()
            }
        })


    }

    /**
     * The errorCode is not read. The failure toast appears only when there is no network
     * connection, while the overlay is always removed and the buttons return.
     */
    override fun onSaveError(errorCode: Int) {

        blockView.visibility = View.GONE

        // 显示结果
        setCalorieData(-1)
        showBottomButtons()

        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(R.string.intl_upload_failure)
        }

    }

    /**
     * The buttons stay hidden until a save error calls showBottomButtons again.
     */
    private fun uploadNow() {

        // 隐藏底部按钮
        bottomButtonLayout.visibility = View.GONE

        // 回调开始加载
        callback!!.onDone()
        startCalculation(true)

    }

    /**
     * After the base refresh, it notifies the log list and closes the screen.
     */
    override fun refreshTrainingData() {

        super.refreshTrainingData()

        // 通知loglist更新
        EventBus.getDefault().post(TrainingLogUpdateEvent())

        finishActivity()

    }

    /**
     * Only the secondary (delete) action has a listener set here. It posts the stored record for
     * deletion and finishes the host Activity.
     */
    private fun showDeleteDialog() {
        CustomDialog.Builder(context).apply {
            contentRes(R.string.intl_determine_delete)
            mainActionRes(R.string.think_more)
            secondaryActionRes(R.string.intl_delete)
            secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    EventBus.getDefault().post(DeleteTrainingLogEvent(trainingLogRecord!!))
                    (this@UploadLaterSendTrainingLogView.context as Activity).finish()
                }
            })
        }.createDialog().show()
    }


    /**
     * Throws a ClassCastException if the view was created with a context that is not an Activity.
     */
    private fun finishActivity() {
        (context as Activity).finish()
    }

}
