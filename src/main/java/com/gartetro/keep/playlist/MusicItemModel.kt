package com.gartetro.keep.playlist

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.domain.utils.file.FilePaths

/**
 * A track of a playlist's detail page: its name and author, and what its preview plays (the whole
 * track when the server gives its url, else the preview).
 */
class MusicItemModel(item: MusicPlaylistEntity.MusicsItemData, playlist: MusicPlaylistEntity.KeepMusicsEntity) : ItemModel {
    val name: String? = item.name
    val info: String? = item.author ?: playlist.name
    val previewUrl: String? = item.previewUrl
    val officialUrl: String? = item.url
    val isOfficial: Boolean = !item.url.isNullOrEmpty()
    val musicId: String? = item.id
    val fileName: String? = FilePaths.toMp3Name(item.id)
}
