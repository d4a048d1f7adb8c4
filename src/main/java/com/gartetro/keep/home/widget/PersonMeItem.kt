package com.gartetro.keep.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.featurebase.R

/**
 * One row of the "me" page settings list: a title and a count shown at the end of the row.
 */
class PersonMeItem : RelativeLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * A null count hides the count view.
     */
    fun setCount(count: String?) {
        val countView = findViewById<TextView>(R.id.text_me_item_count)
        countView.text = count
        countView.visibility = if (count == null) View.GONE else View.VISIBLE
    }
}
