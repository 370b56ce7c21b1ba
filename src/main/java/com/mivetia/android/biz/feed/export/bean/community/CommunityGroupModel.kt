/*
 * Carries a community group's display data across Android Parcels. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them: four strings, two longs, one byte for the
 * join flag, then the typed UserInfo list. CREATOR builds instances through that constructor
 * unless a patch supplies the object. Adding, removing or reordering a field in one of the two
 * methods without the other shifts every later read.
 */
package com.mivetia.android.biz.feed.export.bean.community

import android.os.Parcel
import android.os.Parcelable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.login.bean.UserInfo

class CommunityGroupModel() : Parcelable {

    /**
     * All fields are mutable with defaults, so the no-argument constructor yields an empty group
     * that callers fill in.
     */
    var groupId: String? = null
    var groupName: String? = null
    var groupAbbrev: String? = null
    var groupIcon: String? = null
    var viewCount: Long = 0
    var userCount: Long = 0
    var currentUserJoin: Boolean = false
    var topUsers: List<UserInfo>? = null

    constructor(parcel: Parcel) : this() {
        AppMethodBeat.i(16007)
        groupId = parcel.readString()
        groupName = parcel.readString()
        groupAbbrev = parcel.readString()
        groupIcon = parcel.readString()
        viewCount = parcel.readLong()
        userCount = parcel.readLong()
        // The flag travels as a byte of 1 or 0; any nonzero byte reads back as true.
        currentUserJoin = parcel.readByte() != 0.toByte()
        // Paired with writeTypedList; a null list written there comes back as null, and each
        // element is rebuilt with UserInfo.CREATOR.
        topUsers = parcel.createTypedArrayList(UserInfo.CREATOR)
        AppMethodBeat.o(16007)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(16006)
        // The argument types list uses Int's primitive class so the patch signature matches
        // writeToParcel(Parcel, int).
        if (PatchProxy.proxy(arrayOf(parcel, flags), this, changeQuickRedirect, false, 2164,
                arrayOf<Class<*>>(Parcel::class.java, Int::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(16006)
            return
        }
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(groupAbbrev)
        parcel.writeString(groupIcon)
        parcel.writeLong(viewCount)
        parcel.writeLong(userCount)
        // Booleans are encoded as a byte because the constructor reads this slot with readByte.
        parcel.writeByte(if (currentUserJoin) 1 else 0)
        parcel.writeTypedList(topUsers)
        AppMethodBeat.o(16006)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Java sees a static CREATOR field, which Android's
     * Parcelable unmarshalling expects.
     */
    companion object CREATOR : Parcelable.Creator<CommunityGroupModel> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Trace marks around the creation of the static creator
        init {
            AppMethodBeat.i(16008)
            AppMethodBeat.o(16008)
        }

        override fun createFromParcel(parcel: Parcel): CommunityGroupModel {
            val patchResult: PatchProxyResult = PatchProxy.proxy(arrayOf(parcel), this, changeQuickRedirect, false, 2165,
                    arrayOf<Class<*>>(Parcel::class.java),
                    CommunityGroupModel::class.java)
            if (patchResult.isSupported) {
                return patchResult.result as CommunityGroupModel
            }
            // Delegates to the Parcel constructor, which consumes the parcel in write order.
            return CommunityGroupModel(parcel)
        }

        override fun newArray(size: Int): Array<CommunityGroupModel?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }
    }
}
