/*
 * Shows a header bar built from an inflated layout whose background view can fade in as content
 * scrolls. The init block reads the XML attributes, picks dark or light icon and label colours
 * from showStyle, wires the menu button to the navigation service and computes the fade distance.
 * setAlphaWithScrollY maps a scroll offset to an alpha, and setBackgroundAlpha applies it to the
 * background view only, leaving the label and button opaque.
 */
package com.gartetro.keep.commonui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.NavigationService
import com.gartetro.keep.commonui.R

class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private var showStyle: Boolean = false
    private val scrollThreshold: Int

    init {
        inflate(context, R.layout.layout_custom_toolbar, this)
        val a = getContext().theme.obtainStyledAttributes(attrs, R.styleable.CustomToolbar, 0, 0)
        // recycle sits in finally, so the TypedArray is released even if a lookup throws.
        try {
            showStyle = a.getBoolean(R.styleable.CustomToolbar_showStyle, false)
            // With no barLayoutBgColor, the background view gets R.color.white.
            val barLayoutBg = a.getResourceId(R.styleable.CustomToolbar_barLayoutBgColor, R.color.white)
            findViewById<View>(R.id.layoutBackground).setBackgroundResource(barLayoutBg)
            val title = a.getString(R.styleable.CustomToolbar_title)
            if (!title.isNullOrEmpty()) {
                val labelTv = findViewById<TextView>(R.id.label)
                labelTv.text = title
            }
        } finally {
            a.recycle()
        }
        val navButton = findViewById<ImageView>(R.id.navButton)
        // showStyle true gives a dark icon and black label; false gives white ones.
        navButton.setImageResource(if (showStyle) R.drawable.ic_nav_black_menu else R.drawable.ic_nav_white_menu)
        findViewById<TextView>(R.id.label).setTextColor(if (showStyle) Color.BLACK else Color.WHITE)
        // The listener is attached only if the service exists at construction. Each click looks
        // the service up again and does nothing if it is gone by then.
        if (KRouter.getService(NavigationService::class.java) != null) {
            navButton.setOnClickListener {
                KRouter.getService(NavigationService::class.java)?.openNavigation(it.context)
            }
        }
        val resources = resources
        // This is 60 dp in pixels: the scroll distance over which the background fades from clear
        // to opaque.
        scrollThreshold = (60.toFloat() * resources.displayMetrics.density).toInt()
    }

    fun setBackgroundAlpha(alpha: Float) {
        val mBackGround = findViewById<View>(R.id.layoutBackground)
        mBackGround.alpha = alpha
    }

    fun setAlphaWithScrollY(scrollY: Int) {
        // The first 30 px of scroll leave the background fully transparent. Example: with density
        // 3 the threshold is 180, so scrollY 120 gives offset 90 and alpha 0.5, and scrollY 210 or
        // more gives 1.
        val offset = scrollY - 30
        if (offset <= 0) {
            setBackgroundAlpha(0f)
        } else if (offset >= scrollThreshold) {
            setBackgroundAlpha(1.0f)
        } else {
            setBackgroundAlpha(offset.toFloat() / scrollThreshold)
        }
    }

}
