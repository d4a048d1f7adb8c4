/*
 * Focusable leanback card that inflates the workout layout through the static View.inflate and
 * resolves child views through a cache keyed by id that is created lazily.
 */
package com.gartetro.androidtv.base.view

import android.content.Context
import androidx.leanback.widget.BaseCardView
import android.view.View
import com.gartetro.androidtv.base.R
import com.gartetro.keep.commonui.image.view.KeepImageView
import java.util.HashMap

class WorkoutItemCardView(context : Context) : BaseCardView(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        BaseCardView.inflate(context, R.layout.card_view_workout, this)
        isFocusable = true
    }

    /**
     * The layout must hold a KeepImageView under cardViewPicture, because this non-null cast
     * throws for a missing view or a view of another type.
     */
    fun getCardImageView(): KeepImageView = getView(R.id.cardViewPicture) as KeepImageView

    fun getView(resId: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return viewCache[resId] ?: findViewById<View>(resId).also {
            viewCache[resId] = it
        }
    }
}
