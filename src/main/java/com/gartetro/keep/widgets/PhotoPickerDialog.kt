package com.gartetro.keep.widgets

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.user.AvatarPhotoHelper

/**
 * Picks a cover photo: a new one from the camera (into photoUri, result 203) or one from the album
 * (result 201); the activity's onActivityResult takes it.
 */
class PhotoPickerDialog(private val activity: Activity, private val photoUri: Uri) {

    private var dialog: AlertDialog? = null

    fun show(anchor: View?) {
        dialog = AlertDialog.Builder(activity)
                .setItems(arrayOf(activity.getString(R.string.intl_take_photo), activity.getString(R.string.intl_choose_picture))) { _, which ->
                    if (which == 0) AvatarPhotoHelper.takePhoto(activity, photoUri) else AvatarPhotoHelper.pickFromAlbum(activity)
                }
                .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
