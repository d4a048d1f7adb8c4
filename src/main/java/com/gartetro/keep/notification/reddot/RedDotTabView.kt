/*
 * Builds a tab view with an icon, an optional label and label colour, and shows or hides its red
 * dot as red-dot events arrive. createTabView inflates the layout and fills it in. It registers
 * the view with RedDotManager only when it has event ids, and after that onRedDotEvent toggles the
 * dot.
 */
package com.gartetro.keep.notification.reddot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R
import kotlinx.android.synthetic.main.tabview_reddot.view.*

class RedDotTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), RedDotListener {

    // Event ids this view listens for. createTabView sets them before registering, so eventIds
    // reports them to the manager.
    internal var eventList: List<Int> = arrayListOf()

    override fun eventIds(): List<Int> = eventList

    override fun onRedDotEvent(event: RedDotEvent) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the tab does not
        // shift when the dot appears or disappears.
        redDot.visibility = if (event.isRead()) View.INVISIBLE else View.VISIBLE
    }

    companion object Factory {

        fun createTabView(
                context: Context,
                @DrawableRes drawableRes: Int,
                @ColorRes colorRes: Int,
                text: CharSequence?,
                eventList: List<Int>?): View? {
            val tabView = ViewUtils.inflate(context, R.layout.tabview_reddot)
            val icon = tabView.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(drawableRes)
            if (text != null && !text!!.isBlank()) tabView.findViewById<TextView>(R.id.label).text = text!!
            if (colorRes != 0) tabView.findViewById<TextView>(R.id.label).setTextColor(tabView.resources.getColorStateList(colorRes))
            if (eventList != null && !eventList!!.isEmpty()) {
                (tabView as RedDotTabView).eventList = eventList
                RedDotManager.register(tabView)
            }
            return tabView
        }
    }
}
