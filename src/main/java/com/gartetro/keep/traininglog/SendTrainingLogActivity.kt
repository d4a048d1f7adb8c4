/*
 * Shows a saved training log, which arrives as JSON in the launch intent, in an
 * UploadLaterSendTrainingLogView and lets the user replace its cover photo. changeCover asks for
 * camera and storage permission, then creates an image file, remembers its path and opens a photo
 * picker. onActivityResult applies the chosen image to the view: for request 201 it uses the
 * returned intent's URI, and for 203 it uses the path saved earlier. Back and finish both close
 * the screen without a transition animation.
 */
package com.gartetro.keep.traininglog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chenenyu.router.annotation.Route
import com.google.gson.Gson
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.data.persistence.model.TrainingLogRecord
import com.gartetro.keep.data.model.logdata.TrainLogData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.user.AvatarPhotoHelper
import com.gartetro.keep.widgets.PhotoPickerDialog

@Route("keepintl://send/training/log")
@Page
class SendTrainingLogActivity : BaseCompatActivity() {


    private var coverPath: String? = null
    private var coverPicker: PhotoPickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_send_training_log)
        // If the extra is missing, Gson returns null for the null string, and the screen finishes
        // at once.
        val data = intent?.extras?.getString("intent_key_log_data")
        val logData: TrainingLogRecord? = Gson().fromJson(data, TrainingLogRecord::class.java)
        if (logData == null) {
            finish()
            return
        }
        // The same view is looked up by id on each use, so the layout must contain it. The record
        // is bound for display first and then stored with setLogData.
        findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view).bindTrainLogData(TrainLogData(logData!!))
        findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view).setLogData(logData)
        findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view).changeCoverButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeCover()
                AnalyticsTracker.track("training_photo_change_click")
            }
        })
    }

    private fun changeCover() {
        PermissionUtils.requestCameraAndStorage(this, object : PermissionUtils.PermissionCallback {
            override fun success() {
                val file = AvatarPhotoHelper.createImageFile()
                // The path is kept in a field because the 203 result reads it later, after the
                // picker returns. A second change overwrites it.
                coverPath = file.absolutePath
                val uri = AvatarPhotoHelper.getUriForFile(this@SendTrainingLogActivity, file)
                coverPicker = PhotoPickerDialog(this@SendTrainingLogActivity, uri)
                coverPicker!!.show(findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view).changeCoverButton)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only results with RESULT_OK change the cover. Request 201 also needs the returned
            // intent, because the path comes from its URI.
            if (requestCode == 201 && data != null) {
                val path = BitmapUtils.getPathFromUri(this, data.data)
                findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view).setCover(path)
            } else if (requestCode == 203) {
                // A null or empty saved path leaves the cover unchanged.
                coverPath?.let {
                    if (it.isNotEmpty()) {
                        val imageView = findViewById<UploadLaterSendTrainingLogView>(R.id.send_training_log_view)
                        imageView.setCover(it)
                    }
                }
            }
        }
    }


    /**
     * Skips the default back handling and goes straight to finish, so the no-animation exit below
     * also applies to back presses.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit uses no transition animation.
        overridePendingTransition(0, 0)
    }
}
