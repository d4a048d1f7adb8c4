package com.gartetro.keep.playlist

import android.view.View

/**
 * A tap on a playlist row opens the playlist's detail page with its tracks.
 */
class ModelClickListener(private val model: PlaylistItemModel) : View.OnClickListener {
    override fun onClick(v: View) {
        PlaylistDetailFragment.launch(v.context, model)
    }
}
