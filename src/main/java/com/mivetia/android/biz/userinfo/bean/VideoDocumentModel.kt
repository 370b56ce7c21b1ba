/*
 * Describes a video item that Gson reads from JSON, with some fields renamed through
 * SerializedName, and that moves between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same field order and types, because the constructor passes the
 * values it reads straight into the primary constructor by position. equals and hashCode depend
 * only on videoId, so copies with different counts or flags count as the same video. fromRec and
 * isPlaying are never written, so they come back false after a round trip.
 */
package com.mivetia.android.biz.userinfo.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.login.bean.UserInfo

//视频数据结构体
data class VideoDocumentModel(
   var videoId: String? = "",
   var videoUrl: String? = "",
   var posterUrl: String? = "",
   @SerializedName("coverUrl")
   var smallPostUrl: String? = "",
   var docId: String? = "",
   var category: String? = "",
   var subCategory: String? = "",
   //点赞数
   var supportCount: Long = 0,
   //浏览次数
   var viewCount: Long = 0,
   //视频简介
   var desc: String? = null,
   //cp字段
   var cp: String? = "",
   //事件埋点的字段
   var traceId: String? = "",
   //是否已经点赞
   var like: Boolean = false,
   //是自己给别人点的赞
   var meLike: Boolean = false,
   //评论数
   @SerializedName("reviewCount")
   var commentCount: Long = 0L,
   //作者的信息
   @SerializedName("authorInfo")
   var userInfo: UserInfo? = null,
   //视频标题
   var title: String? = null,
   //视频时长
   var duration: Long = 0L,

   var itemType: String? = "minivideo",

   @SerializedName("trackExt")
   var trackExt: JsonObject? = null,
   //是否加入社区
   var joinGroup: Boolean = false,
   //社区信息
   var groupInfo: CommunityGroupModel? = null,

   var fromRec: Boolean = false,
   //是否正在播放
   var isPlaying: Boolean = false

) : Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them, treats any nonzero byte as
     * true, and rebuilds trackExt from its JSON text.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readLong(),
      parcel.readLong(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readByte() != 0.toByte(),
      parcel.readByte() != 0.toByte(),
      parcel.readLong(),
      parcel.readParcelable(UserInfo::class.java.classLoader),
      parcel.readString(),
      parcel.readLong(),
      parcel.readString(),
      JsonUtils.fromJson(parcel.readString(), JsonObject::class.java),
      parcel.readByte() != 0.toByte(),
      parcel.readParcelable(VideoDocumentModel::class.java.classLoader))

    /**
     * Two models are equal when their videoId values match, including when both are null; counts,
     * flags and all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoDocumentModel

        if (videoId != other.videoId) return false
        return true
    }

    /**
     * Hashes only videoId to stay consistent with equals, and a null videoId hashes to 0.
     */
    override fun hashCode(): Int {
        return videoId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "VideoDocumentModel(videoId=$videoId, videoUrl=$videoUrl, posterUrl=$posterUrl, smallPostUrl=$smallPostUrl, docId=$docId, category=$category, subCategory=$subCategory, supportCount=$supportCount, viewCount=$viewCount, desc=$desc, " +
                "like=$like, meLike=$meLike, commentCount=$commentCount, userInfo=$userInfo, " +
                "trackExt=$trackExt)"
    }

    /**
     * Writes 22 values; adding or moving a field here needs the same change in the Parcel
     * constructor, or every later read lands on the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(videoUrl)
        parcel.writeString(posterUrl)
        parcel.writeString(smallPostUrl)
        parcel.writeString(docId)
        parcel.writeString(category)
        parcel.writeString(subCategory)
        parcel.writeLong(supportCount)
        parcel.writeLong(viewCount)
        parcel.writeString(desc)
        parcel.writeString(cp)
        parcel.writeString(traceId)
        // Stores each boolean as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (like) 1 else 0)
        parcel.writeByte(if (meLike) 1 else 0)
        parcel.writeLong(commentCount)
        parcel.writeParcelable(userInfo, flags)
        parcel.writeString(title)
        parcel.writeLong(duration)
        parcel.writeString(itemType)
        // Sends trackExt as its JSON string, or as null when trackExt is null.
        parcel.writeString(trackExt?.toString())
        parcel.writeByte(if (joinGroup) 1 else 0)
        parcel.writeParcelable(groupInfo,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so that Android can find it when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoDocumentModel> {
        override fun createFromParcel(parcel: Parcel): VideoDocumentModel {
            return VideoDocumentModel(parcel)
        }

        override fun newArray(size: Int): Array<VideoDocumentModel?> {
            return arrayOfNulls(size)
        }
    }
}
