/*
 * Carries a user's video counts and two video lists across process or component boundaries as a
 * Parcelable, with a string stored alongside each list. The Parcel constructor and writeToParcel
 * must handle the seven fields in the same order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.mivetia.android.biz.userinfo.bean

import android.os.Parcel
import android.os.Parcelable

data class VideoHomeModel(
    var myCount: Int = 0,
    var favoriteCount: Int = 0,
    var myVideo: ArrayList<VideoDocumentModel>? = ArrayList(),
    var myVideoAfter: String? = "",
    var favoriteVideo: ArrayList<VideoDocumentModel>? = ArrayList(),
    var favoriteVideoAfter: String? = "",
    var likeVideoCount: Int = 0,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side
     * misaligns every later value. A list written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(VideoDocumentModel.CREATOR),
        parcel.readString(),
        parcel.createTypedArrayList(VideoDocumentModel.CREATOR),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(myCount)
        parcel.writeInt(favoriteCount)
        parcel.writeTypedList(myVideo)
        parcel.writeString(myVideoAfter)
        parcel.writeTypedList(favoriteVideo)
        parcel.writeString(favoriteVideoAfter)
        parcel.writeInt(likeVideoCount)
    }

    override fun describeContents(): Int {
        return 0
    }

  companion object CREATOR : Parcelable.Creator<VideoHomeModel> {
        override fun createFromParcel(parcel: Parcel): VideoHomeModel {
            return VideoHomeModel(parcel)
        }

      override fun newArray(size: Int): Array<VideoHomeModel?> {
            return arrayOfNulls(size)
        }
    }
}
