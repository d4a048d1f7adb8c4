package com.gartetro.keep.coins

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/**
 * What CoinsPayDialog offers to unlock: the entity (type, id, name) and the dialog's title; the
 * product id and price are filled in from the product info before paying.
 */
class CoinsPayParams() : Parcelable {

    @StringRes
    var titleRes: Int? = null
    var name: String? = null
    var entityId: String? = null
    var entityType: String? = null
    var pid: String? = null
    var coins: Int = 0

    constructor(parcel: Parcel) : this() {
        titleRes = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readString()
        entityId = parcel.readString()
        entityType = parcel.readString()
        pid = parcel.readString()
        coins = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(titleRes)
        parcel.writeString(name)
        parcel.writeString(entityId)
        parcel.writeString(entityType)
        parcel.writeString(pid)
        parcel.writeInt(coins)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinsPayParams> {
        override fun createFromParcel(parcel: Parcel): CoinsPayParams {
            return CoinsPayParams(parcel)
        }

        override fun newArray(size: Int): Array<CoinsPayParams?> {
            return arrayOfNulls(size)
        }
    }
}
