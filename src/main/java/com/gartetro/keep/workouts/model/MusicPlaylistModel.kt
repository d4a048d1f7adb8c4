package com.gartetro.keep.workouts.model

/**
 * A row of the music playlist page: this base alone is the header, PlaylistItemModel a playlist.
 */
open class MusicPlaylistModel
