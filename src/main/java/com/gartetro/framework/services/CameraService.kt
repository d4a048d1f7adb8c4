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

    /** Opens the photo picker for at most limit photos; the result returns under requestCode. */
    fun selectPhotos(activity: Activity, limit: Int, requestCode: Int)

    /** The paths of the photos picked in a picker result. */
    fun getSelectedPhotos(data: Intent?): List<String>?
}
