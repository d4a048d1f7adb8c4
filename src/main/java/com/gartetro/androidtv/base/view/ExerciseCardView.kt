/*
 * Leanback card for the exercise layout, inflated into this view at construction, made focusable,
 * with child lookups kept in a lazily built map from id to view.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.LayoutInflater
import android.view.View
import com.gartetro.androidtv.base.R
import java.util.HashMap

class ExerciseCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_view_exercise, this)
        isFocusable = true
    }

    fun getView(resId: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // The map is allocated on the first call; each id is then searched at most once.
        return viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }
    }
}
