package com.gartetro.keep.workouts.helper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gartetro.keep.playlist.PlaylistItemModel
import com.gartetro.keep.workouts.adapter.MusicPlaylistAdapter
import com.gartetro.keep.workouts.detail.MusicPlaylistViewModel
import com.gartetro.keep.workouts.model.MusicPlaylistModel

/**
 * Shows the server's playlists offered for the workout, under the header.
 */
class MusicPlaylistStatusHelper(
    owner: LifecycleOwner,
    viewModel: MusicPlaylistViewModel,
    private val adapter: MusicPlaylistAdapter,
    private val workoutId: String
) {

    init {
        viewModel.playlistData.observe(owner, Observer { resource ->
            if (resource.isSuccess()) {
                val items = mutableListOf(MusicPlaylistModel())
                resource.data?.data?.keepMusics?.forEach { items.add(PlaylistItemModel(it, workoutId)) }
                adapter.setItems(items)
            }
        })
    }

    /**
     * The row at position changed the workout's choice: the other rows show theirs again (the one
     * used before now offers "Use").
     */
    fun updateItemSelection(adapter: MusicPlaylistAdapter, position: Int) {
        for (i in 0 until adapter.itemCount) {
            if (i != position) adapter.notifyItemChanged(i)
        }
    }
}
