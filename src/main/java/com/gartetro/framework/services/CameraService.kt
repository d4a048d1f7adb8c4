package com.gartetro.framework.services

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.gartetro.framework.IService

/**
 * The camera module's service, looked up through KRouter.getService(CameraService::class.java);
 * null when no camera component is registered.
 */
interface CameraService : IService {

    /** Opens the crop screen for the image; the result returns under requestCode. */
    fun startCrop(activity: Activity, requestCode: Int, srcUri: Uri)

    /** The path of the cropped image in a crop result. */
    fun getCroppedImagePath(data: Intent?): String?
}
