/*
 * Leanback card that inflates the setting layout at construction, is focusable, and keeps each
 * child view it finds in a per-id map built on first use.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.LayoutInflater
import android.view.View
import com.gartetro.androidtv.base.R
import java.util.HashMap

class SettingCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_view_setting, this)
        isFocusable = true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(resId: Int): T {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Repeated binding of the same id returns the remembered view instead of searching the
        // tree again.
        return (viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }) as T

    }
}
