package com.gartetro.keep.setting.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.ViewProvider

/**
 * One row of the profile edit screen: the title, then either an edit text (a typed value) or a
 * text (a picked value).
 */
class UserInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewProvider {

    val titleText = TextView(context)
    val editText = EditText(context)
    val infoText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        infoText.gravity = Gravity.END
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        addView(infoText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
    }

    override fun getView() = this
}
