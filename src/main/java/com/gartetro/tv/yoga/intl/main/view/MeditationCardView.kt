/*
 * A leanback card that inflates the meditation layout into itself and gives presenters its child
 * views through a lazy cache keyed by id, so repeated binds skip findViewById.
 */
package com.gartetro.tv.yoga.intl.main.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.View
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.tv.yoga.intl.R

class MeditationCardView(context: Context) : BaseCardView(context) {

    init {
        inflate(context, R.layout.card_view_meditation, this)
        // Being focusable lets the card be selected with D-pad navigation.
        isFocusable = true
    }

    private var viewCache : HashMap<Int, View?>? = null

    val cardImageView: KeepImageView
        get() = getCachedView(R.id.cardViewPicture) as KeepImageView

    /**
     * The first lookup of an id calls findViewById and stores the view. A null result counts as a
     * miss, so that id is searched again on the next call.
     */
    fun getCachedView(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cachedView = viewCache!![i]
        if (cachedView == null) {
            cachedView = findViewById(i)
            viewCache!![i] = cachedView
        }
        return cachedView
    }
}
