package com.gartetro.keep.playlist

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.featurebase.R

/**
 * A track's row: its number, name, author and the preview's play button.
 */
class MusicItemView(private val view: View) : ItemViewHolder {

    override fun getView(): View = view

    companion object {
        fun create(parent: ViewGroup): MusicItemView = MusicItemView(ViewUtils.inflate(parent, R.layout.item_music))
    }
}
