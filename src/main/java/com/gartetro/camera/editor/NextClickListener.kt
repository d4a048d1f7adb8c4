/*
 * Collects the edited bitmaps on the main thread, saves them on a background thread, then posts
 * back through the view to set the result and finish.
 */
package com.gartetro.camera.editor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.gartetro.camera.CameraServiceImpl
import com.gartetro.camera.R
import com.gartetro.keep.commonui.utils.BitmapUtils

/**
 * Next on the photo editor: saves each edited picture and hands their paths back as the result.
 */
class NextClickListener(private val activity: PhotoEditorActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val presenter = activity.findViewById<RelativeLayout>(R.id.editorContentView).tag as? EditorPresenter ?: return
        // Disabling the presenter and the button first blocks new stickers and a second save while
        // the thread runs.
        activity.setPresenterEnabled(false)
        v.isEnabled = false
        val bitmaps = presenter.getEditedBitmaps()
        Thread {
            // Pictures that fail to save are left out, so the result can hold fewer paths than
            // pages.
            val paths = ArrayList(bitmaps.mapNotNull { BitmapUtils.saveBitmap(it)?.path })
            v.post {
                activity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(CameraServiceImpl.EXTRA_PHOTOS, paths))
                activity.finish()
            }
        }.start()
    }
}
