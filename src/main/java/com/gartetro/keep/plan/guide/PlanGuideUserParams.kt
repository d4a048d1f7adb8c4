package com.gartetro.keep.plan.guide

import android.os.Parcel
import android.os.Parcelable

/**
 * The answers a user gave in the plan guide, condition key to chosen value, passed from step to
 * step and sent to ask for the recommended plan.
 */
class PlanGuideUserParams() : Parcelable {

    val conditions: MutableMap<String, String> = HashMap()

    constructor(parcel: Parcel) : this() {
        val size = parcel.readInt()
        repeat(size) {
            val key = parcel.readString()
            val value = parcel.readString()
            if (key != null && value != null) {
                conditions[key] = value
            }
        }
    }

    fun toMap(): HashMap<String, String> {
        return HashMap(conditions)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(conditions.size)
        for ((key, value) in conditions) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanGuideUserParams> {
        override fun createFromParcel(parcel: Parcel): PlanGuideUserParams {
            return PlanGuideUserParams(parcel)
        }

        override fun newArray(size: Int): Array<PlanGuideUserParams?> {
            return arrayOfNulls(size)
        }
    }
}
