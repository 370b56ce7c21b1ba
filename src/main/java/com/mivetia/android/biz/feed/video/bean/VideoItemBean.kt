/*
 * Holds one video feed item as Gson fills it from server field names, and lets it travel between
 * Android components as a Parcelable. The parcel constructor and writeToParcel walk the fields in
 * one fixed order. CREATOR rebuilds items from a parcel and also converts items to and from
 * VideoDocumentModel. Derived getters turn reviewStatus into a distributed flag, and videoRef plus
 * isRecommendVideo into an exposure source code. Equality and hashing rest on videoId alone, and
 * videoRef and requestNumber are never written to the parcel.
 */
package com.mivetia.android.biz.feed.video.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.core.net.Checkable

/**
 * Review status codes compared against reviewStatus; the jump interceptor sends a video whose
 * status is REVIEW_STATUS_REJECT to the main page without keeping it.
 */
const val REVIEW_STATUS_DEFAULT = "0"//默认状态
const val REVIEW_STATUS_PROCESS = "1"//审核中
const val REVIEW_STATUS_PASS = "2"//审核通过
const val REVIEW_STATUS_REJECT = "-1"//审核被拒绝

open class VideoItemBean() : Parcelable, Checkable {
    /**
     * 视频审核状态，2-已分发
     */
    @SerializedName("status")
    var reviewStatus: String? = "2"

    @SerializedName("docId")
    var docId: String? = ""

    @SerializedName("cp")
    var cp: String? = ""

    @SerializedName("eid")
    var eid: String? = ""

    /**
     * Defaults to -1 when the JSON omits it; this class only carries it through the parcel and
     * never reads it.
     */
    @SerializedName("recommendVideoDay")
    var recommendVideoDay = -1

    /**
     * Read by exposeSource, which checks for "share" and then "push". It is not written to the
     * parcel, so a copy rebuilt from a parcel holds the empty default.
     */
    var videoRef: String = ""

    /**
     * Also left out of the parcel; a copy rebuilt from a parcel starts at 0.
     */
    var requestNumber: Int = 0

    @SerializedName("dedupId")
    var dedupId: String? = ""
    /**
     * Keeps "minivideo" unless the JSON or a copy sets it; parseToVideoItemBean overwrites it with
     * the model's value.
     */
    @SerializedName("itemType")
    var itemType: String? = "minivideo"

    /**
     * Exposure source codes returned by exposeSource. getRefType in the jump interceptor sends the
     * same strings, "1", "3" and "4", as the request's source type.
     */
    companion object {
        /**
         * 普通视频
         */
        const val EXPOSE_SOURCE_NORMAL_VIDEO = "1"

        /**
         * 强插视频
         */
        private const val EXPOSE_SOURCE_FORCE_INSERT_VIDEO = "2"

        /**
         * 推送
         */
        const val EXPOSE_SOURCE_PUSH_VIDEO = "3"

        /**
         * 分享
         */
        const val EXPOSE_SOURCE_SHARE_VIDEO = "4"

        @JvmField
        val CREATOR: CREATOR = CREATOR()
    }

    @SerializedName("videoId")
    var videoId: String? = null

    @SerializedName("videoUrl")
    var videoUrl: String? = null

    @SerializedName("posterUrl")
    var posterUrl: String? = null

    @SerializedName("hidden")
    var hidden: Boolean = false

    @SerializedName("title")
    var title: String? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("duration")
    var duration: Long = 0

    //点赞次数
    @SerializedName("supportCount")
    var supportCount: Long = 0

    @SerializedName("source")
    var source: String? = null//推荐源

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("like")
    var like: Boolean = false

    @SerializedName("authorInfo")
    var userInfo: UserInfo? = null

    @SerializedName("ext")
    var ext: String? = null

    @SerializedName("traceId")
    var traceId: String? = null

    /**
     * Travels through the parcel as its JSON text and is parsed back into a JsonObject with
     * JsonUtils.
     */
    @SerializedName("trackExt")
    var trackExt: JsonObject? = null

    @SerializedName("reviewCount")
    var commentCount: Long = 0

    @SerializedName("shareCount")
    var shareCount: Long = 0

    @SerializedName("exposeCount")
    var exposeCount: Long = 0

    @SerializedName("ad_id")
    var addId: Long = 0

    @SerializedName("app_client_id")
    var appClientId: String? = null

    @SerializedName("packageName")
    var appPackageName: String? = null

    @SerializedName("app_ref")
    var appRef: String? = null

    @SerializedName("app_signature")
    var appSignature: String? = null

    @SerializedName("ex")
    var ex: String? = null

    @SerializedName("landing_page_url")
    var landingPageUrl: String? = null

    @SerializedName("deeplink")
    var deepLink: String? = null

    @SerializedName("nonce")
    var nonce: String? = null

    @SerializedName("template")
    var template: String? = null

    @SerializedName("extra_query_params")
    var extraQueryParams: String? = null

    /**
     * These five lists are written with writeStringList and read back with createStringArrayList,
     * in this same order.
     */
    @SerializedName("report_download_success_url")
    var reportDownloadSuccessUrl: MutableList<String>? = null

    @SerializedName("report_download_url")
    var reportDownloadUrl: MutableList<String>? = null

    @SerializedName("report_pull_fail_url")
    var reportPullFailUrl: MutableList<String>? = null

    @SerializedName("report_pull_success_url")
    var reportPullSuccessUrl: MutableList<String>? = null

    @SerializedName("report_pull_url")
    var reportPullUrl: MutableList<String>? = null

    @SerializedName("authorTag")
    var authorTag: String? = null

    /**
     * The episode properties map to differently named JSON keys (isTube, topicId, tubeName,
     * coverUrl, episodeName), so raw responses must be read by the annotation names.
     */
    @SerializedName("isTube")
    var isEpisode: Boolean = false

    @SerializedName("topicId")
    var episodeId: String? = null

    @SerializedName("tubeName")
    var episodeName: String? = null

    @SerializedName("coverUrl")
    var smallPostUrl: String? = null

    @SerializedName("episodeName")
    var episodeNum: String? = null

    @SerializedName("order")
    var episodeOrder: Int = 0

    @SerializedName("totalEpisodeCount")
    var episodeTotalCount: Int = 0

    @SerializedName("createTime")
    var createTime: Long = 0

    @SerializedName("publishTime")
    var publishTime: Long = 0

    @SerializedName("category")
    var category: String? = null

    @SerializedName("subCategory")
    var subCategory: String? = null

    @SerializedName("viewCount")
    var viewCount: Long = 0

    @SerializedName("isRecommendVideo")
    var isRecommendVideo: Boolean = false

    @SerializedName("joinGroup")
    var joinGroup: Boolean = false

    @SerializedName("groupInfo")
    var groupInfo: CommunityGroupModel? = null

    //判断该视频是否分发过，如果没有状态数据，默认都是已经分发的数据
    val isDistributed: Boolean
        get() {
            // True when the status is null or empty, or equals "2". For example, "1" (in review)
            // or "-1" (rejected) give false. A bean made with the default constructor starts at
            // "2" and so counts as distributed.
            return reviewStatus.isNullOrEmpty() || reviewStatus == "2"
        }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each read must match its
     * write by position and type, so adding or moving a field means changing both methods
     * together. Booleans come back from a byte, where any nonzero value is true.
     */
    constructor(parcel: Parcel) : this() {
        videoId = parcel.readString()
        videoUrl = parcel.readString()
        posterUrl = parcel.readString()
        hidden = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        desc = parcel.readString()
        duration = parcel.readLong()
        reviewStatus = parcel.readString()
        supportCount = parcel.readLong()
        source = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        like = parcel.readByte() != 0.toByte()
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        ext = parcel.readString()
        traceId = parcel.readString()
        // trackExt was written as JSON text, so it is parsed back into a JsonObject here.
        trackExt = JsonUtils.fromJson(parcel.readString(), JsonObject::class.java)
        commentCount = parcel.readLong()
        shareCount = parcel.readLong()
        exposeCount = parcel.readLong()
        addId = parcel.readLong()
        appClientId = parcel.readString()
        appPackageName = parcel.readString()
        appRef = parcel.readString()
        appSignature = parcel.readString()
        ex = parcel.readString()
        landingPageUrl = parcel.readString()
        deepLink = parcel.readString()
        nonce = parcel.readString()
        template = parcel.readString()
        extraQueryParams = parcel.readString()
        reportDownloadSuccessUrl = parcel.createStringArrayList()
        reportDownloadUrl = parcel.createStringArrayList()
        reportPullFailUrl = parcel.createStringArrayList()
        reportPullSuccessUrl = parcel.createStringArrayList()
        reportPullUrl = parcel.createStringArrayList()
        authorTag = parcel.readString()
        isEpisode = parcel.readByte() != 0.toByte()
        episodeId = parcel.readString()
        episodeName = parcel.readString()
        smallPostUrl = parcel.readString()
        episodeNum = parcel.readString()
        episodeOrder = parcel.readInt()
        episodeTotalCount = parcel.readInt()
        createTime = parcel.readLong()
        publishTime = parcel.readLong()
        category = parcel.readString()
        subCategory = parcel.readString()
        docId = parcel.readString()
        cp = parcel.readString()
        eid = parcel.readString()
        viewCount = parcel.readLong()
        isRecommendVideo = parcel.readByte() != 0.toByte()
        recommendVideoDay = parcel.readInt()
        dedupId = parcel.readString()
        itemType = parcel.readString()
        joinGroup = parcel.readByte() != 0.toByte()
        groupInfo = parcel.readParcelable(VideoItemBean::class.java.classLoader)
    }

    /**
     * Two items are equal when their videoIds match, whatever their other fields hold, and two
     * items with a null videoId are equal too. Because of the javaClass check, a subclass instance
     * never equals a plain VideoItemBean.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoItemBean

        if (videoId != other.videoId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes videoId alone, with 0 for null, so it agrees with equals.
        return videoId?.hashCode() ?: 0
    }

    /**
     * Writes each field in the fixed order the parcel constructor reads. Booleans go as 1 or 0
     * bytes and trackExt as its JSON text; videoRef and requestNumber are skipped.
     */
    open override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(videoUrl)
        parcel.writeString(posterUrl)
        parcel.writeByte(if (hidden) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeLong(duration)
        parcel.writeString(reviewStatus)
        parcel.writeLong(supportCount)
        parcel.writeString(source)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeByte(if (like) 1 else 0)
        parcel.writeParcelable(userInfo, flags)
        parcel.writeString(ext)
        parcel.writeString(traceId)
        // A null trackExt is written as a null string.
        parcel.writeString(trackExt?.toString())
        parcel.writeLong(commentCount)
        parcel.writeLong(shareCount)
        parcel.writeLong(exposeCount)
        parcel.writeLong(addId)
        parcel.writeString(appClientId)
        parcel.writeString(appPackageName)
        parcel.writeString(appRef)
        parcel.writeString(appSignature)
        parcel.writeString(ex)
        parcel.writeString(landingPageUrl)
        parcel.writeString(deepLink)
        parcel.writeString(nonce)
        parcel.writeString(template)
        parcel.writeString(extraQueryParams)
        parcel.writeStringList(reportDownloadSuccessUrl)
        parcel.writeStringList(reportDownloadUrl)
        parcel.writeStringList(reportPullFailUrl)
        parcel.writeStringList(reportPullSuccessUrl)
        parcel.writeStringList(reportPullUrl)
        parcel.writeString(authorTag)
        parcel.writeByte(if (isEpisode) 1 else 0)
        parcel.writeString(episodeId)
        parcel.writeString(episodeName)
        parcel.writeString(smallPostUrl)
        parcel.writeString(episodeNum)
        parcel.writeInt(episodeOrder)
        parcel.writeInt(episodeTotalCount)
        parcel.writeLong(createTime)
        parcel.writeLong(publishTime)
        parcel.writeString(category)
        parcel.writeString(subCategory)
        parcel.writeString(docId)
        parcel.writeString(cp)
        parcel.writeString(eid)
        parcel.writeLong(viewCount)
        parcel.writeByte(if (isRecommendVideo) 1 else 0)
        parcel.writeInt(recommendVideoDay)
        parcel.writeString(dedupId)
        parcel.writeString(itemType)
        parcel.writeByte(if (joinGroup) 1 else 0)
        parcel.writeParcelable(groupInfo, flags)
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    open override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR to match the static field that Parcelable needs. Besides creating items from a
     * parcel, it holds two helpers that copy fields between VideoItemBean and VideoDocumentModel.
     */
    class CREATOR : Parcelable.Creator<VideoItemBean> {
        override fun createFromParcel(parcel: Parcel): VideoItemBean {
            return VideoItemBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<VideoItemBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Copies only the listed fields into a fresh bean, and every other field keeps its
         * constructor default. For example, reviewStatus stays "2", so isDistributed is true, and
         * with videoRef empty and isRecommendVideo false, exposeSource gives "1". The model's
         * meLike becomes like.
         */
        fun parseToVideoItemBean(model: VideoDocumentModel): VideoItemBean {
            val videoItemBean = VideoItemBean()
            videoItemBean.videoId = model.videoId
            videoItemBean.videoUrl = model.videoUrl
            videoItemBean.posterUrl = model.posterUrl
            videoItemBean.smallPostUrl = model.smallPostUrl
            videoItemBean.docId = model.docId
            videoItemBean.supportCount = model.supportCount
            videoItemBean.userInfo = model.userInfo
            videoItemBean.desc = model.desc
            videoItemBean.cp = model.cp
            videoItemBean.traceId = model.traceId
            videoItemBean.like = model.meLike
            videoItemBean.commentCount = model.commentCount
            videoItemBean.category = model.category
            videoItemBean.subCategory = model.subCategory
            videoItemBean.trackExt = model.trackExt
            videoItemBean.viewCount = model.viewCount
            videoItemBean.title = model.title
            videoItemBean.duration = model.duration
            videoItemBean.itemType = model.itemType
            videoItemBean.joinGroup = model.joinGroup
            videoItemBean.groupInfo = model.groupInfo
            return videoItemBean
        }

        /**
         * Reverse copy over a similar subset, with bean.like filling both like and meLike.
         * traceId, category and subCategory are not copied this way, so a round trip through both
         * helpers loses them.
         */
        fun parseToVideoDocumentModel(bean: VideoItemBean): VideoDocumentModel {
            val videoDocumentModel = VideoDocumentModel()
            videoDocumentModel.videoId = bean.videoId
            videoDocumentModel.videoUrl = bean.videoUrl
            videoDocumentModel.posterUrl = bean.posterUrl
            videoDocumentModel.smallPostUrl = bean.smallPostUrl
            videoDocumentModel.supportCount = bean.supportCount
            videoDocumentModel.commentCount = bean.commentCount
            videoDocumentModel.userInfo = bean.userInfo
            videoDocumentModel.desc = bean.desc
            videoDocumentModel.like = bean.like
            videoDocumentModel.meLike = bean.like
            videoDocumentModel.docId = bean.docId
            videoDocumentModel.cp = bean.cp
            videoDocumentModel.trackExt = bean.trackExt
            videoDocumentModel.viewCount = bean.viewCount
            videoDocumentModel.title = bean.title
            videoDocumentModel.duration = bean.duration
            videoDocumentModel.itemType = bean.itemType
            videoDocumentModel.joinGroup = bean.joinGroup
            videoDocumentModel.groupInfo = bean.groupInfo
            return videoDocumentModel
        }
    }

    /**
     * Always reports the item as valid, whatever its fields hold.
     */
    override fun checkValid(): Boolean {
        return true
    }

    /**
     * 曝光来源
     */
    val exposeSource: String
        get() {
            // Checks in order: videoRef "share" gives "4", "push" gives "3", then isRecommendVideo
            // gives "2", and anything else gives "1". The order settles overlaps, so a pushed item
            // with isRecommendVideo true still yields "3".
            return when {
                TextUtils.equals(videoRef, "share") -> {
                    EXPOSE_SOURCE_SHARE_VIDEO
                }
                TextUtils.equals(videoRef, "push") -> {
                    EXPOSE_SOURCE_PUSH_VIDEO
                }
                isRecommendVideo -> {
                    EXPOSE_SOURCE_FORCE_INSERT_VIDEO
                }
                else -> {
                    EXPOSE_SOURCE_NORMAL_VIDEO
                }
            }
        }

    /**
     * Both ad flags are fixed false here, and the getters are not open, so subclasses cannot
     * change them.
     */
    val isAd: Boolean
        get() = false

    val isNativeAd: Boolean
        get() {
            return false
        }
}
