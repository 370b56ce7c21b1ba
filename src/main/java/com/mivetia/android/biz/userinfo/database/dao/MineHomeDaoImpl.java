/*
 * Reads and writes the mine_home table, a row keyed by userId that holds userInfo and videoHome as
 * strings. insert writes one entity inside a transaction with INSERT OR REPLACE. findByUserId
 * reads at most the first matching row, or returns null. Each method first calls PatchProxy.proxy
 * with changeQuickRedirect and its own arguments. When the result reports isSupported, the method
 * returns at once and its own body does not run. Each method is bracketed by AppMethodBeat.i and
 * AppMethodBeat.o calls with the same number.
 */
package com.mivetia.android.biz.userinfo.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.biz.userinfo.database.entity.UserHomeEntity;

public final class MineHomeDaoImpl implements UserHomeDao {

    /**
     * Passed to PatchProxy.proxy in every method, where it decides whether the early return is
     * taken.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserHomeEntity> insertionAdapter;

    public MineHomeDaoImpl(RoomDatabase database) {
        AppMethodBeat.i(18490);
        this.database = database;
        // The adapter is raw, so bind receives an Object and casts it to UserHomeEntity before
        // binding.
        insertionAdapter = new EntityInsertionAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // OR REPLACE makes a conflict on a unique constraint delete the old row and insert
                // the new one, where a plain INSERT would fail.
                return "INSERT OR REPLACE INTO `mine_home` (`userId`,`userInfo`,`videoHome`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                AppMethodBeat.i(18494);
                bindValues(stmt, (UserHomeEntity) value);
                AppMethodBeat.o(18494);
            }

            public void bindValues(SupportSQLiteStatement stmt, UserHomeEntity value) {
                AppMethodBeat.i(18493);
                if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 3965, new Class[]{SupportSQLiteStatement.class, UserHomeEntity.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(18493);
                    return;
                }
                // Placeholders are 1-based in the column order userId, userInfo, videoHome. A null
                // field is bound explicitly with bindNull.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getUserInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserInfo());
                }
                if (value.getVideoHome() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVideoHome());
                }
                AppMethodBeat.o(18493);
            }
        };
        AppMethodBeat.o(18490);
    }

    @Override
    public void insert(final UserHomeEntity userHomeEntity) {
        AppMethodBeat.i(18491);
        if (PatchProxy.proxy(new Object[]{userHomeEntity}, this, changeQuickRedirect, false, 3963, new Class[]{UserHomeEntity.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18491);
            return;
        }
        // If insertionAdapter.insert throws, setTransactionSuccessful is skipped, and
        // endTransaction in the finally block rolls the write back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(userHomeEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Sits in finally so the exit mark is still recorded when the insert throws.
            AppMethodBeat.o(18491);
        }
    }

    @Override
    public UserHomeEntity findByUserId(String userId) {
        AppMethodBeat.i(18492);
        // A supported patch result is cast and returned in place of running the query.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 3964, new Class[]{String.class}, UserHomeEntity.class);
        if (proxyResult.isSupported) {
            UserHomeEntity userHomeEntity = (UserHomeEntity) proxyResult.result;
            AppMethodBeat.o(18492);
            return userHomeEntity;
        }
        final String _sql = "SELECT * FROM mine_home WHERE userId = ?";
        // The argument count of 1 matches the single "?". The pooled query is released in the
        // finally block after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null userId binds SQL NULL, and "userId = NULL" is never true in SQL, so this path
        // always returns null.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        database.assertNotSuspendingTransaction();
        // The false flag asks for no cursor copy, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Throws if the result set lacks any of the three columns, instead of reading index
            // -1.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor,
                "userId");
            final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor,
                "userInfo");
            final int _cursorIndexOfVideoHome = CursorUtil.getColumnIndexOrThrow(_cursor,
                "videoHome");
            final UserHomeEntity _result;
            // Only the first row is read. For an empty result, for example an unknown userId, the
            // method returns null rather than an empty entity.
            if (_cursor.moveToFirst()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpUserInfo;
                _tmpUserInfo = _cursor.getString(_cursorIndexOfUserInfo);
                final String _tmpVideoHome;
                _tmpVideoHome = _cursor.getString(_cursorIndexOfVideoHome);
                _result = new UserHomeEntity(_tmpUserId,_tmpUserInfo,_tmpVideoHome);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
            AppMethodBeat.o(18492);
        }
    }
}
