package com.gartetro.camera

import android.app.Activity
import android.view.View
import com.gartetro.camera.album.view.CameraTitleBar
import com.gartetro.camera.domain.Picker

/**
 * Shows the title of the camera screen's state (0: album list, 1: an album, 2: the camera), tells
 * the listener of title taps and of next, which is enabled once a picture is picked.
 */
class TitleBarPresenter(private val titleBar: CameraTitleBar) {
    private var listener: OnTitleActionListener? = null
    private var shown = 1

    init {
        titleBar.closeButton.setOnClickListener { (titleBar.context as Activity).finish() }
        titleBar.titleView.setOnClickListener {
            when (shown) {
                0 -> listener?.onTitleTabSelected(0)
                1 -> listener?.onTitleTabSelected(1)
            }
        }
        titleBar.nextButton.setOnClickListener { listener?.onNextClicked() }
        Picker.onChanged = { titleBar.nextButton.isEnabled = Picker.getPictures().isNotEmpty() }
        Picker.onChanged?.invoke()
    }

    fun setOnTitleActionListener(listener: OnTitleActionListener) {
        this.listener = listener
    }

    fun showTitle(index: Int, name: String? = null) {
        shown = index
        titleBar.titleView.text = when (index) {
            0 -> "${name ?: ""} \u25B4"
            1 -> "${name ?: ""} \u25BE"
            else -> titleBar.context.getString(R.string.camera_camera)
        }
        titleBar.nextButton.visibility = if (index == 2) View.INVISIBLE else View.VISIBLE
    }
}
