/*
 * Fills the weather sticker's three text views. create inflates sticker_weather without attaching
 * it to parent and casts the root, so that layout's root must be this class.
 */
package com.gartetro.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.camera.R

/** The weather sticker: the temperature, the sky and the place. */
class StickerWeatherLayoutView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setWeather(temperature: Int, description: String, detail: String) {
        // Adds a degree sign with no unit, so 23 shows as "23°".
        findViewById<TextView>(R.id.stickerTemperature).text = "$temperature\u00b0"
        findViewById<TextView>(R.id.stickerWeather).text = description
        findViewById<TextView>(R.id.stickerWeatherDetail).text = detail
    }

    companion object {
        fun create(parent: ViewGroup) = LayoutInflater.from(parent.context)
            .inflate(R.layout.sticker_weather, parent, false) as StickerWeatherLayoutView
    }
}
