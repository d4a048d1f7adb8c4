package com.gartetro.keep.playlist

import android.os.Parcel
import android.os.Parcelable
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.workouts.model.MusicPlaylistModel

/**
 * A playlist as offered for one workout: the chosen one is kept per workout under the playlist's
 * id (musicId). A row of the list opens the detail page (hasClick); the copy parcelled to that
 * page opens nothing more.
 */
class PlaylistItemModel(
    var musicEntity: MusicPlaylistEntity.KeepMusicsEntity,
    val workoutId: String?,
    val hasClick: Boolean = true
) : MusicPlaylistModel(), Parcelable {

    var status: PlaylistStatus = PlaylistStatus.Unknown
    var isLoading: Boolean = false
    var enabled: Boolean = true

    val entity: MusicPlaylistEntity.KeepMusicsEntity
        get() = musicEntity

    val playlistId: String
        get() = musicEntity.id ?: ""

    val musicId: String?
        get() = musicEntity.id

    constructor(parcel: Parcel) : this(
        parcel.readParcelable<MusicPlaylistEntity.KeepMusicsEntity>(MusicPlaylistEntity.KeepMusicsEntity::class.java.classLoader)!!,
        parcel.readString(),
        false
    ) {
        status = PlaylistStatus.values()[parcel.readInt()]
        isLoading = parcel.readByte() != 0.toByte()
        enabled = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(musicEntity, flags)
        parcel.writeString(workoutId)
        parcel.writeInt(status.ordinal)
        parcel.writeByte(if (isLoading) 1 else 0)
        parcel.writeByte(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlaylistItemModel> {
        override fun createFromParcel(parcel: Parcel): PlaylistItemModel = PlaylistItemModel(parcel)

        override fun newArray(size: Int): Array<PlaylistItemModel?> = arrayOfNulls(size)
    }
}
