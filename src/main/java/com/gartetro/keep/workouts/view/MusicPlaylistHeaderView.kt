/*
 * A TextView that serves as the header of a music playlist list. Creator inflates it from
 * item_music_playlist_header, and as a ViewProvider it returns itself. When inflation finishes, it
 * sets the listTitle text with the app name and, in the women's environment, also sets a leading
 * icon.
 */
package com.gartetro.keep.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.AppUtils
import kotlinx.android.synthetic.main.item_music_playlist_header.view.*

class MusicPlaylistHeaderView : TextView, ViewProvider {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object Creator {
        fun create(parent: ViewGroup): MusicPlaylistHeaderView {
            // The cast throws ClassCastException if the root of the layout is not this class.
            return ViewUtils.inflate(parent, R.layout.item_music_playlist_header) as MusicPlaylistHeaderView
        }
    }

    override fun getView(): View {
        return this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Outside the women's environment, the drawables defined in the layout stay as they are.
        if(AppEnvironment.isWomen){
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_music_logo_fitness_woman)
            listTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        listTitle.text = AppUtils.getStringWithAppName(context, R.string.keep_playlist)
    }

}
