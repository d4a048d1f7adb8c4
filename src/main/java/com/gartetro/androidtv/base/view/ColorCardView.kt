/*
 * Focusable leanback card that inflates the color layout into itself and looks up its children
 * through a cache keyed by view id that is created on first use.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.LayoutInflater
import android.view.View
import com.gartetro.androidtv.base.R
import java.util.HashMap

class ColorCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_view_color, this)
        isFocusable = true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(resId: Int): T {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // A cache miss costs one findViewById, and its result is stored so repeat lookups skip the
        // search.
        return (viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }) as T

    }
}
