/*
 * Payment info reduced to one type string, passable through Android Parcel or Java serialization;
 * isFree is the only derived view.
 */
package com.gartetro.keep.data.model.schedule

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class PayInfoEntity : Parcelable, Serializable {

    private var type: String? = ""

    /**
     * True only when type is exactly "free"; the empty default gives false.
     */
    val isFree: Boolean
        get() = "free" == type

    constructor() {}

    /**
     * Reads the single string that writeToParcel writes, so both must stay in step if fields are
     * added.
     */
    constructor(`in`: Parcel) : this() {
        type = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, the name Android's Parcelable looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PayInfoEntity> {
        override fun createFromParcel(`in`: Parcel): PayInfoEntity {
            return PayInfoEntity(`in`)
        }

        override fun newArray(size: Int): Array<PayInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
