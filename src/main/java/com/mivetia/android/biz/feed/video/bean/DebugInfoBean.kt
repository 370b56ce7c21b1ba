/*
 * Holds a flat set of string, long, int and boolean video-feed fields that Gson fills from the
 * JSON keys named in @SerializedName, and copies them to and from an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, called through
 * CREATOR.createFromParcel, reads them back in that same order. Both writeToParcel and
 * createFromParcel first ask PatchProxy whether to take over the call, and run their own body only
 * when it does not. Matching AppMethodBeat.i and AppMethodBeat.o calls with the same number open
 * and close each traced body.
 */
package com.mivetia.android.biz.feed.video.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

class DebugInfoBean : Parcelable {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("docId")
    var docId: String? = null

    @SerializedName("videoId")
    var videoId: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("subCategory")
    var subCategory: String? = null

    @SerializedName("rankedTags")
    var rankedTags: String? = null

    @SerializedName("publishTime")
    var publishTime: Long = 0

    @SerializedName("deviceid")
    var deviceid: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("authorName")
    var authorName: String? = null

    @SerializedName("authorId")
    var authorId: String? = null

    @SerializedName("cpApi")
    var cpApi: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("videoUrl")
    var videoUrl: String? = null

    @SerializedName("viewCount")
    var viewCount: Long = 0

    @SerializedName("exposeCount")
    var exposeCount: Long = 0

    /**
     * Unlike the other strings, ctr starts as an empty string, so an instance built through the
     * no-arg constructor keeps "" when the JSON has no ctr key.
     */
    @SerializedName("ctr")
    var ctr: String? = ""

    /**
     * The type here is inferred as Int and parcelled with writeInt/readInt, so changing it means
     * changing both parcel methods.
     */
    @SerializedName("clickNum")
    var clickNum = 0

    @SerializedName("readTime")
    var readTime: Long = 0

    @SerializedName("experienceGroup")
    var experienceGroup: String? = null

    @SerializedName("userCreateTime")
    var userCreateTime: Long = 0

    /**
     * In a parcel this flag takes one byte, 1 for true and 0 for false.
     */
    @SerializedName("unDebugWhite")
    var unDebugWhite = false

    @SerializedName("dedupId")
    var dedupId: String? = null

    @SerializedName("recQueueName")
    var recQueueName: String? = null

    @SerializedName("candidateKey")
    var candidateKey: String? = null

    @SerializedName("track")
    var track: String? = null

    @SerializedName("userDtu")
    var userDtu: String? = null

    /**
     * With this no-arg constructor present, Gson creates instances through it, so any field whose
     * key is absent keeps its default.
     */
    constructor()

    /**
     * Reads must follow writeToParcel's order and types exactly, since a Parcel carries no field
     * names. For example, if a string were written after title but not read here, docId would
     * receive that string and every later read would shift by one field.
     */
    constructor(parcel: Parcel) : this() {
        AppMethodBeat.i(16813)
        title = parcel.readString()
        docId = parcel.readString()
        videoId = parcel.readString()
        category = parcel.readString()
        subCategory = parcel.readString()
        rankedTags = parcel.readString()
        publishTime = parcel.readLong()
        deviceid = parcel.readString()
        userId = parcel.readString()
        authorName = parcel.readString()
        authorId = parcel.readString()
        cpApi = parcel.readString()
        channel = parcel.readString()
        videoUrl = parcel.readString()
        viewCount = parcel.readLong()
        exposeCount = parcel.readLong()
        ctr = parcel.readString()
        clickNum = parcel.readInt()
        readTime = parcel.readLong()
        experienceGroup = parcel.readString()
        userCreateTime = parcel.readLong()
        // Any nonzero byte reads back as true.
        unDebugWhite = parcel.readByte() != 0.toByte()
        dedupId = parcel.readString()
        recQueueName = parcel.readString()
        candidateKey = parcel.readString()
        track = parcel.readString()
        userDtu = parcel.readString()
        AppMethodBeat.o(16813)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        AppMethodBeat.i(16812)
        // When the proxy reports isSupported, it has handled the call and nothing is written.
        // AppMethodBeat.o is still called before returning so that the i/o pair stays matched.
        if (PatchProxy.proxy(arrayOf(parcel, Integer.valueOf(i)), this, changeQuickRedirect, false, 1768, arrayOf(Parcel::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16812)
            return
        }
        parcel.writeString(title)
        parcel.writeString(docId)
        parcel.writeString(videoId)
        parcel.writeString(category)
        parcel.writeString(subCategory)
        parcel.writeString(rankedTags)
        parcel.writeLong(publishTime)
        parcel.writeString(deviceid)
        parcel.writeString(userId)
        parcel.writeString(authorName)
        parcel.writeString(authorId)
        parcel.writeString(cpApi)
        parcel.writeString(channel)
        parcel.writeString(videoUrl)
        parcel.writeLong(viewCount)
        parcel.writeLong(exposeCount)
        parcel.writeString(ctr)
        parcel.writeInt(clickNum)
        parcel.writeLong(readTime)
        parcel.writeString(experienceGroup)
        parcel.writeLong(userCreateTime)
        parcel.writeByte(if (unDebugWhite) 1.toByte() else 0.toByte())
        parcel.writeString(dedupId)
        parcel.writeString(recQueueName)
        parcel.writeString(candidateKey)
        parcel.writeString(track)
        parcel.writeString(userDtu)
        AppMethodBeat.o(16812)
    }

    /**
     * Returning 0 flags no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android
     * looks up to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<DebugInfoBean> {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(16814)
            AppMethodBeat.o(16814)
        }

        override fun createFromParcel(parcel: Parcel): DebugInfoBean {
            // A supported proxy supplies the instance itself, and its result is cast to
            // DebugInfoBean. Otherwise the object is read field by field through the Parcel
            // constructor.
            val proxy = PatchProxy.proxy(arrayOf<Any>(parcel), this, changeQuickRedirect, false, 1769, arrayOf(Parcel::class.java), DebugInfoBean::class.java)
            return if (proxy.isSupported) {
                proxy.result as DebugInfoBean
            } else DebugInfoBean(parcel)
        }

        override fun newArray(i: Int): Array<DebugInfoBean?> {
            // Returns an array of i nulls for the Parcel framework to fill.
            return arrayOfNulls(i)
        }
    }
}
