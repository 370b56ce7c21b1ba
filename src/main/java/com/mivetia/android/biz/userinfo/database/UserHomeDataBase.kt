/*
 * Defines a Room database holding only the UserHomeEntity table and shares one instance of it.
 * getDatabase reads a synchronized lazy whose initializer is DatabaseFactory, so the database is
 * built once, on the first call, from the application context.
 */
package com.mivetia.android.biz.userinfo.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.xiaomi.bn.utils.coreutils.AppContext
import com.mivetia.android.biz.userinfo.database.dao.UserHomeDao
import com.mivetia.android.biz.userinfo.database.entity.UserHomeEntity

@Database(entities = [UserHomeEntity::class], version = 1, exportSchema = false)
abstract class UserHomeDataBase : RoomDatabase() {
    abstract fun userHomeDao(): UserHomeDao

    companion object {
        // Built once, on first use
        private val databaseLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DatabaseFactory)

        fun getDatabase(): UserHomeDataBase {
            return databaseLazy.value
        }

        /**
         * A function object, so it can be handed straight to lazy as the initializer.
         */
        private object DatabaseFactory : () -> UserHomeDataBase {
            override fun invoke(): UserHomeDataBase {
                return createDatabase()
            }

            fun createDatabase(): UserHomeDataBase {
                return Room.databaseBuilder(
                    AppContext.getContext(),
                    UserHomeDataBase::class.java, "yiyi"
                ).build()
            }
        }
    }
}
