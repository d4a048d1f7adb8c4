/*
 * Builds one selectable text row for each entry of DataCenterPageHelper.TYPE_NAMES inside the
 * LinearLayout handed to PopupWindow. Taps are reported by row index, and the current type is
 * marked through the rows' selected state.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.helper.DataCenterPageHelper

/** The data center's type list below its title bar; the current type is shown selected. */
class DataCenterTypePopWindow(context: Context, private val listener: TypeSelectListener) :
        PopupWindow(LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    interface TypeSelectListener {
        fun onTypeSelected(dataType: Int)
        fun onDismiss()
    }

    /**
     * contentView is the LinearLayout created in the superclass call, so this cast holds.
     */
    private val types = contentView as LinearLayout

    init {
        types.orientation = LinearLayout.VERTICAL
        types.setBackgroundResource(R.color.white)
        // The row index is the type index, which is what onTypeSelected receives and what
        // setCurrentType compares against.
        DataCenterPageHelper.TYPE_NAMES.forEachIndexed { type, name ->
            val item = TextView(context)
            item.setText(name)
            item.setTextColor(context.resources.getColorStateList(R.color.data_center_type_text))
            val padding = ViewUtils.dpToPx(context, 14f)
            item.setPadding(padding, padding, padding, padding)
            // A tap only reports the type; the window stays open until it is dismissed.
            item.setOnClickListener { listener.onTypeSelected(type) }
            types.addView(item)
        }
        // Touches outside dismiss the window, and every dismissal, whatever its cause, reaches
        // listener.onDismiss.
        isOutsideTouchable = true
        setOnDismissListener { listener.onDismiss() }
    }

    fun setCurrentType(dataType: Int) {
        for (i in 0 until types.childCount) {
            types.getChildAt(i).isSelected = i == dataType
        }
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
