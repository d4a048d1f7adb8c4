package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Zero-height home list item for item types the list does not show; it is its own view provider.
 */
class Item0dpHeightView : FrameLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): Item0dpHeightView {
            return ViewUtils.inflate(parent, R.layout.item_home_0dp_height_view) as Item0dpHeightView
        }
    }

    override fun getView(): View = this
}
