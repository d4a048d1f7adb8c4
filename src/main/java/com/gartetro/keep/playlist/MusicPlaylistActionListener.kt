package com.gartetro.keep.playlist

import com.gartetro.keep.data.model.training.MusicPlaylistEntity

/**
 * The page holding a playlist row: asked to unlock a playlist sold for coins.
 */
interface MusicPlaylistActionListener {
    fun showUnlockDialog(playlistItem: MusicPlaylistEntity.KeepMusicsEntity)
}
