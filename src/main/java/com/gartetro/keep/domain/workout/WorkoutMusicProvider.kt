package com.gartetro.keep.domain.workout

import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.domain.utils.cache.CacheStore

/**
 * The background music of a workout: the playlist chosen for it on its detail page, else the
 * default playlist, from the playlists last fetched (kept under "keep_playlist_cache").
 */
object WorkoutMusicProvider {

    @JvmStatic
    fun getMusicsForWorkout(workoutId: String?): MusicPlaylistEntity.KeepMusicsEntity {
        var lists: List<MusicPlaylistEntity.KeepMusicsEntity> = emptyList()
        CacheStore.load("keep_playlist_cache", MusicPlaylistEntity::class.java, object : CacheStore.CacheCallback<MusicPlaylistEntity> {
            override fun onLoaded(data: MusicPlaylistEntity?) {
                lists = data?.data?.keepMusics ?: emptyList()
            }

            override fun onNotFound() {}
        })
        val selectedId = WorkoutRepository.getSelectedId(workoutId)
        return lists.firstOrNull { it.id == selectedId }
                ?: lists.firstOrNull { it.defaultList }
                ?: MusicPlaylistEntity.KeepMusicsEntity().apply { musics = emptyList() }
    }
}
