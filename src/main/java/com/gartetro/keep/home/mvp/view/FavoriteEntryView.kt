/*
 * A favorites row that takes its TextView base and getView from WorkoutsCategoryView. It differs
 * only in the layout it is inflated from.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R

/**
 * Favorite workouts entry row inflated from item_favorite_entry_view.
 */
class FavoriteEntryView : WorkoutsCategoryView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): FavoriteEntryView {
            // The cast throws unless the root element of the layout is a FavoriteEntryView.
            return ViewUtils.inflate(parent, R.layout.item_favorite_entry_view) as FavoriteEntryView
        }
    }
}
