/*
 * A text view acting as its own ViewProvider, so presenters can bind the description straight onto
 * it.
 */
package com.gartetro.keep.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * The hashtag's description row: the view is the text itself, inflated from item_hashtag_header.
 */
class HashtagHeaderItemView : AppCompatTextView, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getView(): View = this

    companion object {
        /**
         * Inflates under parent; the layout's root must be this class or the cast throws
         * ClassCastException.
         */
        fun newInstance(parent: ViewGroup): HashtagHeaderItemView =
                ViewUtils.inflate(parent, R.layout.item_hashtag_header) as HashtagHeaderItemView
    }
}
