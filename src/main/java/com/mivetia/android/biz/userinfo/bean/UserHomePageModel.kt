/*
 * Bundles a user's info and their video home data into one Parcelable so both can travel through
 * Android Parcels together. The Parcel constructor reads the two fields back in the order
 * writeToParcel wrote them, each with its own class loader, and either may be null.
 */
package com.mivetia.android.biz.userinfo.bean

import android.os.Parcel
import android.os.Parcelable
import com.mivetia.android.biz.login.bean.UserInfo

data class UserHomePageModel(
    var userInfo: UserInfo? = null,// 用户信息
    var videoHome: VideoHomeModel? = null // 用户视频列表
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(UserInfo::class.java.classLoader),
        parcel.readParcelable(VideoHomeModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the constructor's reads, or each value would land in the
        // wrong field.
        parcel.writeParcelable(userInfo, flags)
        parcel.writeParcelable(videoHome, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserHomePageModel> {
        override fun createFromParcel(parcel: Parcel): UserHomePageModel {
            return UserHomePageModel(parcel)
        }

        override fun newArray(size: Int): Array<UserHomePageModel?> {
            return arrayOfNulls(size)
        }
    }
}
