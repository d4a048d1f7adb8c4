package com.gartetro.keep.setting.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.gartetro.keep.commonui.framework.presenter.ViewProvider

/** One badge of the wall (item_badge): its picture and name. */
class BadgeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewProvider {

    override fun getView() = this
}
