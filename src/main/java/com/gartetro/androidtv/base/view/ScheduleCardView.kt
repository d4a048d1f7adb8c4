/*
 * Focusable leanback card that inflates the schedule layout into itself and resolves child views
 * by id through a map created on the first lookup.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.LayoutInflater
import android.view.View
import com.gartetro.androidtv.base.R
import java.util.HashMap

class ScheduleCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_view_schedule, this)
        isFocusable = true
    }

    fun getView(resId: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // The first lookup of an id runs findViewById and remembers the result; later lookups read
        // the map.
        return viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }
    }
}
