/*
 * Fills the location sticker's two text views, the name and the label below it. create inflates
 * sticker_location without attaching it to parent, and its cast requires that layout's root to be
 * this class.
 */
package com.gartetro.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.camera.R

/** The location sticker: the place's name over its coordinates. */
class StickerLocationLayoutView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setLocation(name: String, label: String) {
        findViewById<TextView>(R.id.stickerPlaceName).text = name
        findViewById<TextView>(R.id.stickerPlaceLabel).text = label
    }

    companion object {
        fun create(parent: ViewGroup) = LayoutInflater.from(parent.context)
            .inflate(R.layout.sticker_location, parent, false) as StickerLocationLayoutView
    }
}
