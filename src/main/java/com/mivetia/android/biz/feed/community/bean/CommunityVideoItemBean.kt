/*
 * A feed video item that also carries its top supporters and top comments. Parcelling lets the
 * base class write its fields first and then appends the two lists. The Parcel constructor reads
 * in the same sequence, so the extra lists always sit after the base fields.
 */
package com.mivetia.android.biz.feed.community.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.bean.UserInfo

class CommunityVideoItemBean : VideoItemBean {

    /**
     * 视频点赞人列表
     */
    @SerializedName("topSupporters")
    var topSupporters: List<UserInfo>? = null

    /**
     * 评论列表
     */
    @SerializedName("topComments")
    var topComments: ArrayList<Comment>? = null

    /**
     * 评论缓存
     */
    var cacheComments: ArrayList<Comment>? = null

    /**
     * Gson builds the feed's items through this one, so the base class's field defaults hold.
     */
    constructor() : super()

    /**
     * cacheComments is never parcelled, so it is null after a round trip.
     */
    constructor(parcel: Parcel) : super(parcel) {
        topSupporters = parcel.createTypedArrayList(UserInfo.CREATOR)
        topComments = parcel.createTypedArrayList(Comment.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(topSupporters)
        parcel.writeTypedList(topComments)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds instances through the Parcel constructor, so unparcelling yields this subclass with
     * both extra lists.
     */
    companion object CREATOR : Parcelable.Creator<CommunityVideoItemBean> {
        override fun createFromParcel(parcel: Parcel): CommunityVideoItemBean {
            return CommunityVideoItemBean(parcel)
        }

        override fun newArray(size: Int): Array<CommunityVideoItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
