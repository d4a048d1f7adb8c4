package com.gartetro.keep.fitness

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.featurebase.R

/**
 * A health platform's row on the devices screen: its name, and "Connect" (tapping it connects)
 * or "Connected".
 */
class HealthSettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    private val statusView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        labelView.setTextColor(resources.getColor(R.color.white))
        statusView.setTextColor(resources.getColor(R.color.light_green))
        addView(labelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(statusView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLabel(labelRes: Int) {
        labelView.setText(labelRes)
    }

    /** onConnect runs when "Connect" is tapped; a connected row keeps the last one. */
    fun setAuthorized(authorized: Boolean, onConnect: (() -> Unit)? = null) {
        statusView.setText(if (authorized) R.string.intl_fitness_connected else R.string.intl_fitness_connect)
        statusView.isEnabled = !authorized
        onConnect?.let { connect -> statusView.setOnClickListener { connect() } }
    }
}
