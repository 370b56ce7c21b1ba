/*
 * Holds a user's profile, coin and follow data, with SerializedName keys naming the JSON fields
 * Gson maps onto each property, and travels between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must be
 * changed together. Identity in equals and hashCode rests on userId alone. isChanged compares only
 * the editable profile fields, and update copies those same fields in. Helper methods derive an
 * avatar URL, label completeness and follow codes from the stored fields.
 */
package com.mivetia.android.biz.login.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * Gender codes; -1, the default, means unset, which hasAllLabel and hasOneLabel test for.
 */
const val GENDER_MALE = 0
const val GENDER_FEMALE = 1

open class UserInfo(
    /**
     * userId
     */
    @SerializedName("userId")
    var userId: String? = "",

    /**
     * 头像
     */
    @SerializedName("headIcon")
    var headIcon: String? = "",

    /**
     * 缩略头像
     */
    @SerializedName("thumbnailHeadIcon")
    var thumbnailHeadIcon: String? = "",

    /**
     * 昵称
     */
    @SerializedName("nickname")
    var nickName: String? = "",

    /**
     * 性别
     */
    @SerializedName("gender")
    var gender: Int = -1,

    /**
     * 城市
     */
    @SerializedName("city")
    var city: String? = "",

    /**
     * 区
     */
    @SerializedName("district")
    var district: String? = "",

    /**
     * 省
     */
    @SerializedName("province")
    var province: String? = "",

    /**
     * 个人描述
     */
    @SerializedName("userText")
    var userDesc: String? = "",

    /**
     * 星座
     */
    @SerializedName("constellation")
    var constellation: String? = "",

    /**
     * 年龄
     */
    @SerializedName("age")
    var age: Int = -1,

    /**
     * 出生年月
     */
    @SerializedName("birthday")
    var birthday: String? = "",

    /**
     * 当前币总数
     */
    @SerializedName("currentCoinCount")
    var currentCoinCount: Long = 0,

    /**
     * 累计币总数
     */
    @SerializedName("totalCoinCount")
    var totalCoinCount: Long = 0,

    /**
     * 我关注
     */
    @SerializedName("followedBy")
    var isFollow: Boolean = false,

    /**
     * 关注我
     */
    @SerializedName("follows")
    var isFans: Boolean = false,

    /**
     * 关注人数
     */
    @SerializedName("focusCnt")
    var followCount: Long = 0,

    /**
     * 粉丝数
     */
    @SerializedName("fansCnt")
    var fansCount: Long = 0,

    /**
     * 是否有新的粉丝
     */
    @SerializedName("hasNewFans")
    var hasNewFans: Boolean = false,

    /**
     * 主播获得的点赞数
     */
    @SerializedName("annLikeCnt")
    var likeCount: Long = 0,

    /**
     * 关注弹窗引导展示次数
     */
    @SerializedName("followGuideShowCount")
    var followGuideShowCount: Int = 0,

) : Parcelable {
    /**
     * Lets Android rebuild instances and arrays; createFromParcel hands the Parcel to the
     * secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads values in writeToParcel's order; each boolean comes back from one byte, where any
     * nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readInt()
    ) {
    }

    /**
     * Booleans are written as a 1 or 0 byte, matching the byte checks in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(headIcon)
        parcel.writeString(thumbnailHeadIcon)
        parcel.writeString(nickName)
        parcel.writeInt(gender)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeString(province)
        parcel.writeString(userDesc)
        parcel.writeString(constellation)
        parcel.writeInt(age)
        parcel.writeString(birthday)
        parcel.writeLong(currentCoinCount)
        parcel.writeLong(totalCoinCount)
        parcel.writeByte(if (isFollow) 1 else 0)
        parcel.writeByte(if (isFans) 1 else 0)
        parcel.writeLong(followCount)
        parcel.writeLong(fansCount)
        parcel.writeByte(if (hasNewFans) 1 else 0)
        parcel.writeLong(likeCount)
        parcel.writeInt(followGuideShowCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Instances of the same class with equal userId are equal even if every other field differs;
     * two null userIds also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserInfo
        if (userId != other.userId) return false
        return true
    }

    /**
     * Hashes only userId to stay consistent with equals; a null userId gives 0.
     */
    override fun hashCode(): Int {
        return userId?.hashCode() ?: 0
    }

    /**
     * Falls back to headIcon when the thumbnail is null or empty, so the result can still be null
     * or empty.
     */
    fun getSmallAvatar(): String? {
        return if (TextUtils.isEmpty(thumbnailHeadIcon)) {
            headIcon
        } else {
            thumbnailHeadIcon
        }
    }

    /**
     * Location, coin and follow fields are ignored, so a change only in city or fansCount returns
     * false.
     */
    open fun isChanged(userInfo: UserInfo): Boolean {
        return !(headIcon == userInfo.headIcon &&
                thumbnailHeadIcon == userInfo.thumbnailHeadIcon &&
                nickName == userInfo.nickName &&
                gender == userInfo.gender &&
                userDesc == userInfo.userDesc &&
                constellation == userInfo.constellation &&
                birthday == userInfo.birthday &&
                age == userInfo.age)
    }

    // null 字段保留当前值
    open fun update(userInfo: UserInfo) {
        headIcon = userInfo.headIcon ?: headIcon
        thumbnailHeadIcon = userInfo.thumbnailHeadIcon ?: thumbnailHeadIcon
        nickName = userInfo.nickName ?: nickName
        userDesc = userInfo.userDesc ?: userDesc
        // Only null strings are skipped; an empty string still replaces the stored value. The Int
        // fields gender and age are always copied, so an incoming -1 overwrites a known value.
        gender = userInfo.gender
        constellation = userInfo.constellation ?: constellation
        birthday = userInfo.birthday ?: birthday
        age = userInfo.age
    }

    /**
     * All three labels are needed; for example, gender 1, age 0 and a constellation gives false
     * because age is not positive.
     */
    fun hasAllLabel(): Boolean {
        return gender != -1 && age > 0 && !TextUtils.isEmpty(constellation)
    }

    /**
     * A default instance (gender -1, age -1, empty constellation) gives false; any one label makes
     * it true.
     */
    fun hasOneLabel(): Boolean {
        return gender != -1 || age > 0 || !TextUtils.isEmpty(constellation)
    }

    /**
     * isFollow comes from the "followedBy" key and isFans from "follows". Both set gives 2, only
     * isFollow gives 1, only isFans gives 3, and neither gives 0.
     */
    fun getFollowState(): Int {
        return when {
            isFollow && isFans -> 2
            isFollow -> 1
            isFans -> 3
            else -> 0
        }
    }

    /**
     * isFollow takes priority: it returns 2 whatever isFans is, 3 when only isFans is set, and
     * otherwise 1, unlike getFollowState's 0.
     */
    fun getFollowAction(): Int {
        return when {
            isFollow -> 2
            isFans -> 3
            else -> 1
        }
    }
}
