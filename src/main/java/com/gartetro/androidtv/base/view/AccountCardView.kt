/*
 * Leanback card that inflates the account layout into itself, stays focusable, and serves its
 * child views from a lazily created cache keyed by view id.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.LayoutInflater
import android.view.View
import com.gartetro.androidtv.base.R
import java.util.HashMap

class AccountCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_view_account, this)
        isFocusable = true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(resId: Int): T {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Only the first request for an id walks the view tree; later requests return the stored
        // view.
        return (viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }) as T

    }
}
