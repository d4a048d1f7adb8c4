package com.gartetro.keep.workouts.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.training.MusicPlaylistEntity

/**
 * The server's music playlists for the playlist page; each load fetches them again (and keeps
 * them for training, see MusicPlaylistResource).
 */
class MusicPlaylistViewModel : ViewModel() {

    private val playlistProxy = MusicPlaylistResource()

    val playlistData: LiveData<Resource<MusicPlaylistEntity>> = playlistProxy.result

    fun loadPlaylist() {
        playlistProxy.refresh()
    }
}
