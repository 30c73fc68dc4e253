/*
 * Holds one sales period's name, commission and two integer multipliers under a random UUID string
 * id, and is Parcelable: writeToParcel writes the five fields in a fixed order that CREATOR reads
 * back in that same order.
 */
package com.valbetia.admin

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class SalesTime(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val commission: Double,
    val multiplier: Int,
    val neighborMultiplier: Int = 0,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeDouble(commission)
        out.writeInt(multiplier)
        out.writeInt(neighborMultiplier)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalesTime> = object : Parcelable.Creator<SalesTime> {
            // The reads pass to the constructor by position, so their order must match
            // writeToParcel; readString()!! throws if id or name arrived as null.
            override fun createFromParcel(incoming: Parcel): SalesTime = SalesTime(
                incoming.readString()!!,
                incoming.readString()!!,
                incoming.readDouble(),
                incoming.readInt(),
                incoming.readInt(),
            )
            override fun newArray(size: Int): Array<SalesTime?> = arrayOfNulls(size)
        }
    }
}
