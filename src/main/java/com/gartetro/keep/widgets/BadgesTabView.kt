package com.gartetro.keep.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The tab of one badge group on the trophies page: the group's name.
 */
class BadgesTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    companion object {
        fun newInstance(context: Context?, title: String?): BadgesTabView? {
            return context?.let {
                BadgesTabView(it).apply {
                    text = title
                    gravity = Gravity.CENTER
                }
            }
        }
    }
}
