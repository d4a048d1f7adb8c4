/*
 * Home empty-state view that serves itself to presenters through ViewProvider and is created only
 * by inflating its layout resource.
 */
package com.gartetro.yoga.main.mvp

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.yoga.R
import android.view.View

class HomeEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ViewProvider {


    override fun getView(): View {
        return this
    }

    companion object {
        /**
         * The cast assumes the root element of view_home_empty is a HomeEmptyView; any other root
         * throws ClassCastException.
         */
        fun inflate(parent: ViewGroup) = ViewUtils.inflate(parent, R.layout.view_home_empty) as HomeEmptyView
    }

}
