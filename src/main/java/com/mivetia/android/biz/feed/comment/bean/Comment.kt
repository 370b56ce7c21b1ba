/*
 * Holds one feed comment as parsed by Gson from the server's JSON keys; fields without
 * @SerializedName (after, isAuthorDesc, parentCommentId) are matched by their own names. It can be
 * passed between Android components as a Parcelable, and because replies in replyList are
 * themselves Comment objects, parceling recurses through writeToParcel and the Parcel constructor.
 * Identity is the id alone. Most methods first pass the call to PatchProxy with the shared
 * changeQuickRedirect and return the patch's result when it reports support, and every path that
 * calls AppMethodBeat.i calls AppMethodBeat.o with the same id.
 */
package com.mivetia.android.biz.feed.comment.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 评论实体
 */
data class Comment(
    @SerializedName("commentId")
    var id:String? = "",
    @SerializedName("text")
    var text:String? = "",
    @SerializedName("userId")
    var userId:String? = "",
    @SerializedName("nickName")
    var userName:String? = "",
    @SerializedName("headIcon")
    var headIcon:String? = "",
    @SerializedName("thumbnailHeadIcon")
    var thumbnailHeadIcon: String? = "",
    @SerializedName("subjectId")
    var videoId:String? = "",
    @SerializedName("support")
    var isLiked:Boolean = false,
    @SerializedName("supportNum")
    var likeCount:Long = 0,
    @SerializedName("ownComment")
    var isOwnComment:Boolean = false,
    @SerializedName("top")
    var isTop:Boolean = false,
    @SerializedName("sourceId")
    var repliedCommentId:String? = "",//     被回复的评论ID
    @SerializedName("sourceUserId")
    var repliedUserId:String? = "",    //被回复的用户ID
    @SerializedName("sourceNickName")
    var repliedUserName:String? ="",   //  被回复人昵称
    @SerializedName("sourceHeadIcon")
    var repliedUserAvatar:String? = "",//  被回复人头像
    @SerializedName("sourceGender")
    var repliedUserGender:Int = -1,
    @SerializedName("reply")
    var replyList:ArrayList<Comment> = arrayListOf(),
    @SerializedName("count")
    var replyCount:Int = 0,
    @SerializedName("time")
    var timestamp:Long = 0,
    var after:String? = null,

    var isAuthorDesc:Boolean = false,//是否是作者描述
    var parentCommentId: String? = null, //用于记录 楼中楼评论所属的父级评论Id

    @SerializedName("gender")
    var gender: Int = -1
): Parcelable {
    // Reads fields in exactly the order writeToParcel writes them: strings, one byte per boolean
    // where non-zero means true, then longs and ints. Reordering or adding a field on only one
    // side shifts every later read. replyList is rebuilt through CREATOR, so each nested reply is
    // read by this same constructor.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createTypedArrayList(CREATOR) as ArrayList<Comment>,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(15357)
        // If a patch supports writeToParcel, the patch does the whole write and none of the writes
        // below run.
        if (PatchProxy.proxy(
                arrayOf<Any>(parcel, flags),
                this,
                changeQuickRedirect,
                false,
                1718,
                arrayOf<Class<*>>(
                    Parcel::class.java,
                    Int::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(15357)
            return
        }
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(headIcon)
        parcel.writeString(thumbnailHeadIcon)
        parcel.writeString(videoId)
        // true is written as 1 and false as 0, which matches the != 0 test in the Parcel
        // constructor.
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeLong(likeCount)
        parcel.writeByte(if (isOwnComment) 1 else 0)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeString(repliedCommentId)
        parcel.writeString(repliedUserId)
        parcel.writeString(repliedUserName)
        parcel.writeString(repliedUserAvatar)
        parcel.writeInt(repliedUserGender)
        // Writes the list size and then each reply through its own writeToParcel, so nested
        // replies are parceled recursively.
        parcel.writeTypedList(replyList)
        parcel.writeInt(replyCount)
        parcel.writeLong(timestamp)
        parcel.writeString(after)
        parcel.writeByte(if (isAuthorDesc) 1 else 0)
        parcel.writeString(parentCommentId)
        parcel.writeInt(gender)
        AppMethodBeat.o(15357)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Two comments are equal when their ids are equal, including when both ids are null, even if
    // their text, likes or replies differ. As a result, list lookups and removals of comments
    // match by id.
    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(15358)
        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(other),
            this,
            changeQuickRedirect,
            false,
            1719,
            arrayOf<Class<*>>(Any::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (patchResult.isSupported) {
            val result = patchResult.result as Boolean
            AppMethodBeat.o(15358)
            return result
        }
        if (this === other) {
            AppMethodBeat.o(15358)
            return true
        }
        // Rejects null and any other runtime class. When other is null, other?.javaClass is null
        // and so differs from this class.
        if (javaClass != other?.javaClass) {
            AppMethodBeat.o(15358)
            return false
        }

        other as Comment

        if (id != other.id) {
            AppMethodBeat.o(15358)
            return false
        }

        AppMethodBeat.o(15358)
        return true
    }

    // Hashes only id to stay consistent with equals. A null id hashes to 0 through Kotlin's
    // nullable hashCode.
    override fun hashCode(): Int {
        AppMethodBeat.i(15359)
        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            1720,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        if (patchResult.isSupported) {
            val result = patchResult.result as Int
            AppMethodBeat.o(15359)
            return result
        }
        val result = id.hashCode()
        AppMethodBeat.o(15359)
        return result
    }

    /**
     * 获取item 展示样式
     * @return Int
     */
    fun getItemStyle(): Int {
        AppMethodBeat.i(15360)
        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            1721,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        if (patchResult.isSupported) {
            val result = patchResult.result as Int
            AppMethodBeat.o(15360)
            return result
        }
        // 4: 作者描述, 2: 回复/楼中楼评论, 1: 普通评论
        val result = when{
            // This check comes first, so an author description that also carries a parent id still
            // yields 4.
            isAuthorDesc -> 4
            // Either a replied-to id or a parent id marks a nested reply. For example,
            // repliedCommentId "" with parentCommentId "c1" skips this branch but yields 2 on the
            // next one, while both null or empty yields 1.
            !repliedCommentId.isNullOrEmpty() -> 2
            !parentCommentId.isNullOrEmpty() -> 2
            else -> 1
        }
        AppMethodBeat.o(15360)
        return result
    }

    /**
     * 获取小头像
     * @return String
     */
    fun getSmallAvatar(): String? {
        AppMethodBeat.i(15361)
        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            1722,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (patchResult.isSupported) {
            val result = patchResult.result as String?
            AppMethodBeat.o(15361)
            return result
        }
        // TextUtils.isEmpty treats null and "" alike. For example, thumbnailHeadIcon "" with
        // headIcon "a.jpg" returns "a.jpg", and headIcon is returned as is even when it is also
        // empty.
        val result = if (!TextUtils.isEmpty(thumbnailHeadIcon)) {
            thumbnailHeadIcon
        } else {
            headIcon
        }
        AppMethodBeat.o(15361)
        return result
    }

    /**
     * 重写toString
     * @return String
     */
    override fun toString(): String {
        AppMethodBeat.i(15369)

        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            1725,
            arrayOf<Class<*>>(),
            String::class.java
        )
        // Lists every constructor property in declaration order, and replyList prints each reply
        // through its own toString.
        val result = if (patchResult.isSupported) {
            patchResult.result as String
        } else {
            "" + "Comment(" + "id=" + id + ", " + "text=" + text + ", " + "userId=" + userId + ", " + "userName=" + userName + ", " + "headIcon=" + headIcon + ", " + "thumbnailHeadIcon=" + thumbnailHeadIcon + ", " + "videoId=" + videoId + ", " + "isLiked=" + isLiked + ", " + "likeCount=" + likeCount + ", " + "isOwnComment=" + isOwnComment + ", " + "isTop=" + isTop + ", " + "repliedCommentId=" + repliedCommentId + ", " + "repliedUserId=" + repliedUserId + ", " + "repliedUserName=" + repliedUserName + ", " + "repliedUserAvatar=" + repliedUserAvatar + ", " + "repliedUserGender=" + repliedUserGender + ", " + "replyList=" + replyList + ", " + "replyCount=" + replyCount + ", " + "timestamp=" + timestamp + ", " + "after=" + after + ", " + "isAuthorDesc=" + isAuthorDesc + ", " + "parentCommentId=" + parentCommentId + ", " + "gender=" + gender + ")"
        }
        AppMethodBeat.o(15369)
        return result
    }

    // The CREATOR name lets the Parcelable framework find it as the static CREATOR field. It also
    // holds the patch hook that every instance method passes to PatchProxy.
    companion object CREATOR : Parcelable.Creator<Comment> {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Uses the Parcel constructor unless a patch supplies the Comment.
         */
        override fun createFromParcel(parcel: Parcel): Comment {
            val patchResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(parcel),
                this,
                changeQuickRedirect,
                false,
                1726,
                arrayOf<Class<*>>(Parcel::class.java),
                Comment::class.java
            )
            return if (patchResult.isSupported) {
                patchResult.result as Comment
            } else Comment(parcel)
        }

        /**
         * Returns an array of nulls that the framework fills when unparceling arrays of comments.
         */
        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
