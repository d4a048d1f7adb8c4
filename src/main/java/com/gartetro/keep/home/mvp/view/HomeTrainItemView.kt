/*
 * The home list's training item. newInstance inflates it from its layout under a parent, and
 * getView gives the presenter this same LinearLayout.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Home list item inflated from item_home_train_view; it hands itself out as its own view provider.
 */
class HomeTrainItemView : LinearLayout, ViewProvider {

    /**
     * Both the code and XML-inflation constructors are needed, because the layout inflater calls
     * the attribute form.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): HomeTrainItemView {
            // This fails with a cast exception if the layout's root is another view type.
            return ViewUtils.inflate(parent, R.layout.item_home_train_view) as HomeTrainItemView
        }
    }

    override fun getView(): View = this
}
