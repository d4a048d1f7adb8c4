package com.gartetro.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.gartetro.camera.editor.legacy.Camera
import com.gartetro.framework.services.CameraService

/**
 * The camera module's service: the photo picker (CameraActivity, then the photo editor) and the
 * crop screen (Camera.startCrop).
 */
class CameraServiceImpl : CameraService {

    override fun startCrop(activity: Activity, requestCode: Int, srcUri: Uri) {
        Camera.startCrop(activity, requestCode, srcUri)
    }

    override fun getCroppedImagePath(data: Intent?): String? = data?.let { Camera.getCropPath(it) }

    override fun selectPhotos(activity: Activity, limit: Int, requestCode: Int) {
        CameraActivity.launch(activity, limit, requestCode)
    }

    override fun getSelectedPhotos(data: Intent?): List<String>? = data?.getStringArrayListExtra(EXTRA_PHOTOS)

    companion object {
        /** The result's edited pictures (paths), as the photo editor hands them back. */
        const val EXTRA_PHOTOS = "photo_list"
    }
}
