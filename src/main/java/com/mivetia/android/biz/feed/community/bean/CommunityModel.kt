/*
 * Pairs a community group's info with its video list and makes both Parcelable. writeToParcel
 * writes the group and then the videos, and the Parcel constructor used by CREATOR reads them back
 * in that same order, so the two must change together.
 */
package com.mivetia.android.biz.feed.community.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel

data class CommunityModel(
    @SerializedName("groupInfo")
    var groupInfo: CommunityGroupModel? = null,
    @SerializedName("videos")
    var videoList: List<CommunityVideoItemBean>? = listOf()
) : Parcelable {
    /**
     * A videoList written as null comes back null here, not as the empty default list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CommunityGroupModel::class.java.classLoader),
        parcel.createTypedArrayList(CommunityVideoItemBean)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(groupInfo, flags)
        parcel.writeTypedList(videoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommunityModel> {
        override fun createFromParcel(parcel: Parcel): CommunityModel {
            return CommunityModel(parcel)
        }

        override fun newArray(size: Int): Array<CommunityModel?> {
            return arrayOfNulls(size)
        }
    }
}
