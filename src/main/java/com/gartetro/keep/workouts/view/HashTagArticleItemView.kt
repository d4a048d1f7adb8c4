/*
 * A text view that is its own ViewProvider, created for recycler rows through newInstance.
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
 * One article row of a hashtag: its title and description, inflated from item_hashtag_article.
 */
class HashTagArticleItemView : AppCompatTextView, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Presenters get the view itself, so they set its text directly.
     */
    override fun getView(): View = this

    companion object {
        /**
         * The cast needs the layout's root to be this class; otherwise it throws
         * ClassCastException.
         */
        fun newInstance(parent: ViewGroup): HashTagArticleItemView =
                ViewUtils.inflate(parent, R.layout.item_hashtag_article) as HashTagArticleItemView
    }
}
