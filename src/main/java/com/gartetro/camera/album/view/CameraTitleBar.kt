package com.gartetro.camera.album.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.camera.R

/**
 * The camera screen's title bar: close, the album's name (tap: the album list) and next.
 */
class CameraTitleBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    init {
        inflate(context, R.layout.camera_title_bar, this)
    }

    val closeButton: TextView get() = findViewById(R.id.cameraClose)
    val titleView: TextView get() = findViewById(R.id.cameraTitle)
    val nextButton: TextView get() = findViewById(R.id.cameraNext)
}
