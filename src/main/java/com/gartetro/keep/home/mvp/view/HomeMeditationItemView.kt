/*
 * Card view for a home meditation item, returned as its own view through ViewProvider and created
 * by the companion inflate from item_home_meditation_view.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

class HomeMeditationItemView : CardView, ViewProvider {


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun inflate(parent: ViewGroup): HomeMeditationItemView {
            // The as cast throws ClassCastException if the layout's root is not this class.
            return ViewUtils.inflate(parent, R.layout.item_home_meditation_view) as HomeMeditationItemView
        }
    }


    override fun getView(): HomeMeditationItemView = this
}
