/*
 * Room DAO for UserHomeEntity rows: insert overwrites any row with the same userId, and
 * findByUserId returns null when none matches.
 */
package com.mivetia.android.biz.userinfo.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivetia.android.biz.userinfo.database.entity.UserHomeEntity

@Dao
interface UserHomeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserHomeEntity)

    @Query("SELECT * FROM UserHomeEntity WHERE userId = :userId")
    fun findByUserId(userId: String): UserHomeEntity?
}
