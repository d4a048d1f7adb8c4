/*
 * Shows a summary of a finished workout and uploads it as soon as the screen opens. onCreate reads
 * the LogDataModel extra and fills in the cover, name, finish time, minutes and steps. It then
 * registers an observer on the view model's result and hands the data to the view model, which
 * starts the upload while the continue button is swapped for a progress wheel. Any emitted result
 * swaps them back, and Enter or D-pad centre closes the screen.
 */
package com.gartetro.androidtv.base.sendlog

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.uilib.ProgressWheel
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SendTrainingLogActivity : BaseTVActivity() {

    private lateinit var viewModel: SendTrainingLogViewModel
    private var logData: LogDataModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_training_log)

        // Order matters here: bindData must fill logData before requestSend reads it.
        bindData()

        observeViewModel()

        requestSend()
    }

    private fun bindData() {
        logData = intent.getSerializableExtra(INTENT_KEY_TRAIN_DATA) as LogDataModel
        if (logData == null) {
            finish()
            return
        }

        findViewById<KeepImageView>(R.id.imgWorkoutCover).loadImage(logData?.coverUrl, R.drawable.bg_training_log)
        findViewById<TextView>(R.id.textWorkoutName).text = logData?.workoutName

        // The finish time is the moment the screen opens. The current time is formatted with this
        // pattern, parsed back with the same pattern, and then shown as yyyy.MM.dd HH:mm in the
        // default locale and time zone.
        val doneDateString = DateUtils.formatTimeUsUtc("yyyy-MM-dd'T'HH:mm:ss'.000Z'", System.currentTimeMillis())
        val doneDate: Date? = DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss'.000Z'", doneDateString)
        findViewById<TextView>(R.id.textDoneDate).text = DateUtils.formatDate("yyyy.MM.dd HH:mm", doneDate, Locale.getDefault(), TimeZone.getDefault())
        findViewById<TextView>(R.id.textDuration).text = toMinutes(logData?.duration ?: 0).toString()
        findViewById<TextView>(R.id.textSteps).text = logData?.steps.toString()
    }

    private fun observeViewModel() {
        viewModel = SendTrainingLogViewModel()

        // The emitted Resource is not inspected, so every emission ends the loading state.
        viewModel.sendResult.observe(this, Observer {
            setLoading(false)
        })
    }

    private fun requestSend() {
        logData?.let {
            viewModel.setLogData(it)
            setLoading(true)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        findViewById<Button>(R.id.btnContinue).visibility = if(isLoading) View.INVISIBLE else View.VISIBLE
        findViewById<ProgressWheel>(R.id.progressWheel).visibility = if(isLoading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Rounds seconds to the nearest minute with a floor of one: 0 or 59 gives 1, 90 gives 2 (1.5
     * rounds up), and 150 gives 3.
     */
    private fun toMinutes(duration: Int): Int {
        return if (duration < 60) {
            1
        } else {
            Math.round(duration.toFloat() / 60)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> finish()
            }
        }

        // The key event still goes on to super after finish() is called.
        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val INTENT_KEY_TRAIN_DATA = "intent.key.train.data"

        fun start(context: Context, logData: LogDataModel) {
            Intent(context, SendTrainingLogActivity::class.java).apply {
                putExtra(INTENT_KEY_TRAIN_DATA, logData)
            }.run {
                context.startActivity(this)
            }
        }
    }
}
