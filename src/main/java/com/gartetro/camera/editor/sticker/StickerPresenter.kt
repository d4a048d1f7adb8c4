package com.gartetro.camera.editor.sticker

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.camera.R

/**
 * The photo editor's sticker bar: the location and weather stickers and the picture stickers;
 * a tap hands the sticker's uri on.
 */
class StickerPresenter(private val view: View, private val onSelected: (sticker: String) -> Unit) {

    fun start() {
        val bar = view.findViewById<LinearLayout>(R.id.stickerBar)
        // Clearing first lets start run again without doubling the stickers.
        bar.removeAllViews()
        bar.addView(textSticker(R.string.camera_sticker_location, "sticker://custom1_location"))
        bar.addView(textSticker(R.string.camera_sticker_weather, "sticker://custom2_weather"))
        for (res in PICTURE_STICKERS) {
            val image = ImageView(view.context)
            image.setImageResource(res)
            image.setOnClickListener {
                onSelected("android.resource://${view.context.packageName}/" + view.resources.getResourceEntryName(res)
                    .let { name -> "drawable/$name" })
            }
            // Width and height both come from the bar's declared layout height, so each picture is
            // a square as tall as the bar.
            bar.addView(image, LinearLayout.LayoutParams(bar.layoutParams.height, bar.layoutParams.height))
        }
    }

    /**
     * Each text sticker gets 24 px of padding on both sides, and its tap passes the fixed uri it
     * was given.
     */
    private fun textSticker(label: Int, uri: String) = TextView(view.context).apply {
        setText(label)
        setTextColor(resources.getColor(R.color.white))
        setPadding(24, 0, 24, 0)
        gravity = android.view.Gravity.CENTER
        setOnClickListener { onSelected(uri) }
    }

    companion object {
        private val PICTURE_STICKERS = intArrayOf(R.drawable.sticker_heart, R.drawable.sticker_star)
    }
}
