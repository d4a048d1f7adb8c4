/*
 * Extends CommonResponse with a single nullable playlist held as private data.
 */
package com.gartetro.keep.data.model.training

import com.gartetro.keep.data.model.common.CommonResponse

class PlaylistEntity : CommonResponse() {
    private var data: MusicPlaylistEntity.KeepMusicsEntity? = null

    val keepMusics: MusicPlaylistEntity.KeepMusicsEntity?
        get() = data
}
