/*
 * Models a music playlist response in which data wraps a list of playlists, and each playlist
 * carries its tracks and its pay info. Playlists and tracks implement Parcelable: each class
 * writes its fields in writeToParcel and reads them back, in the same order, in its Parcel
 * constructor, which its CREATOR calls. A playlist's track list goes through the MusicsItemData
 * CREATOR, so changing the field order on only one side of either class shifts every later read.
 */
package com.gartetro.keep.data.model.training

import android.os.Parcel
import android.os.Parcelable

import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.schedule.PayInfoEntity

class MusicPlaylistEntity : CommonResponse() {

    val data: MusicPlaylistData? = null

    class MusicPlaylistData {
        val keepMusics: List<KeepMusicsEntity>? = null
    }

    class KeepMusicsEntity() : Parcelable {
        var id: String? = null
        var name: String? = null
        var picture: String? = null
        private var count: Int = 0
        var defaultList: Boolean = false
        /** The default playlist's tracks ship with the app and are played from its local copy. */
        val isPreferLocal: Boolean
            get() = defaultList
        var musics: List<MusicsItemData>? = null
        private var payInfo: PayInfoEntity? = null
        /** A playlist sold for coins: whether it is still locked for the user. */
        var coinsPayInfo: CoinsPayInfoData? = null
        val isFree: Boolean
            get() = payInfo?.isFree == true

        /**
         * Reads fields in exactly the order writeToParcel writes them; a parcel stores no field
         * names, so any mismatch misassigns every value after it.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            name = parcel.readString()
            picture = parcel.readString()
            count = parcel.readInt()
            // A byte of 0 reads as false and any other byte reads as true, matching the 1 or 0
            // that writeToParcel writes.
            defaultList = parcel.readByte() != 0.toByte()
            // Tracks are rebuilt with MusicsItemData's CREATOR; a null list written by
            // writeTypedList reads back as null rather than as an empty list.
            musics = parcel.createTypedArrayList(MusicsItemData.CREATOR)
            // PayInfoEntity's class loader is passed so that its Parcelable creator can be found.
            payInfo = parcel.readParcelable(PayInfoEntity::class.java.classLoader)
            coinsPayInfo = parcel.readSerializable() as CoinsPayInfoData?
        }

        /**
         * The order here must stay id, name, picture, count, defaultList, musics, payInfo,
         * coinsPayInfo, the
         * same order the Parcel constructor reads.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(picture)
            parcel.writeInt(count)
            parcel.writeByte(if (defaultList) 1 else 0)
            parcel.writeTypedList(musics)
            parcel.writeParcelable(payInfo, flags)
            parcel.writeSerializable(coinsPayInfo)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so the Parcelable machinery finds it; newArray returns
         * arrays filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<KeepMusicsEntity> {
            override fun createFromParcel(parcel: Parcel): KeepMusicsEntity {
                return KeepMusicsEntity(parcel)
            }

            override fun newArray(size: Int): Array<KeepMusicsEntity?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * One track. All seven of its fields go through the parcel, including the private url, author,
     * size and previewUrl.
     */
    open class MusicsItemData() : Parcelable {
        var id: String? = null
        var name: String? = null
        var url: String? = null
        var author: String? = null
        var hash: String? = null
        private var size: Int = 0
        var previewUrl: String? = null

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            name = parcel.readString()
            url = parcel.readString()
            author = parcel.readString()
            hash = parcel.readString()
            size = parcel.readInt()
            previewUrl = parcel.readString()
        }

        /**
         * The order must match the Parcel constructor: id, name, url, author, hash, size,
         * previewUrl.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(url)
            parcel.writeString(author)
            parcel.writeString(hash)
            parcel.writeInt(size)
            parcel.writeString(previewUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MusicsItemData> {
            override fun createFromParcel(parcel: Parcel): MusicsItemData {
                return MusicsItemData(parcel)
            }

            override fun newArray(size: Int): Array<MusicsItemData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
