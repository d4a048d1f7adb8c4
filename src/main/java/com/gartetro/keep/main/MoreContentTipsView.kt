package com.gartetro.keep.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * The tip over the main tabs that tells a logged-out user there is more to see once logged in.
 * It starts hidden, shows on show() and goes away when tapped.
 */
class MoreContentTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setOnClickListener { visibility = View.GONE }
    }

    fun show() {
        visibility = View.VISIBLE
    }
}
