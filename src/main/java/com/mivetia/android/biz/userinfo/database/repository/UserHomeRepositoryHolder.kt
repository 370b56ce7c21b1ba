/*
 * Converts between UserHomePageModel and its database row, storing userInfo and videoHome as JSON
 * through JsonUtils. saveUserHome builds the row and inserts it, replacing any earlier row for the
 * same userId. loadUserHome reads the row back and parses both strings. Both calls run their Room
 * query on the calling thread.
 */
package com.mivetia.android.biz.userinfo.database.repository

import android.database.sqlite.SQLiteException
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.bean.UserHomePageModel
import com.mivetia.android.biz.userinfo.bean.VideoHomeModel
import com.mivetia.android.biz.userinfo.database.UserHomeDataBase
import com.mivetia.android.biz.userinfo.database.entity.UserHomeEntity

class UserHomeRepositoryHolder {

    companion object UserHomeRepository {
        fun saveUserHome(model: UserHomePageModel) {
            val entity = toEntity(model) ?: return
            UserHomeDataBase.getDatabase().userHomeDao().insert(entity)
        }

        fun loadUserHome(userId: String): UserHomePageModel? {
            try {
                val entity = UserHomeDataBase.getDatabase().userHomeDao().findByUserId(userId)
                return toPageModel(entity)
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
            return null
        }

        private fun toPageModel(entity: UserHomeEntity?): UserHomePageModel? {
            // When no row exists for the id, the result is null, not an empty model.
            entity ?: return null
            val pageModel = UserHomePageModel()
            pageModel.userInfo = JsonUtils.fromJson(entity.userInfo, UserInfo::class.java)
            pageModel.videoHome = JsonUtils.fromJson(entity.videoHome, VideoHomeModel::class.java)
            return pageModel
        }

        private fun toEntity(model: UserHomePageModel?): UserHomeEntity? {
            val pageModel = model ?: return null
            val entity = UserHomeEntity()
            // A model without user info is stored under the empty userId, so such models replace
            // one another.
            entity.userId = pageModel.userInfo?.userId ?: ""
            entity.userInfo = JsonUtils.toJson(pageModel.userInfo)
            entity.videoHome = JsonUtils.toJson(pageModel.videoHome)
            return entity
        }
    }
}
