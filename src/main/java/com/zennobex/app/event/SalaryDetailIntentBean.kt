/*
 * Passes a month, year and user id between Android components by writing them to a Parcel as three
 * ints.
 */
package com.zennobex.app.event

import android.os.Parcel
import android.os.Parcelable

/**
 * <月详细信息传递>
 */
data class SalaryDetailIntentBean(val month: Int, val year: Int, val userId: Int) : Parcelable {
    /**
     * Reads in writeToParcel's order (month, year, userId); any mismatch silently swaps the
     * values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        parcel.writeInt(year)
        parcel.writeInt(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SalaryDetailIntentBean> {
        override fun createFromParcel(parcel: Parcel): SalaryDetailIntentBean {
            return SalaryDetailIntentBean(parcel)
        }

        override fun newArray(size: Int): Array<SalaryDetailIntentBean?> {
            return arrayOfNulls(size)
        }
    }

}
