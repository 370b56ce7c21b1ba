/*
 * Provides the database for one table, mine_home, keyed by a non-null userId with two nullable
 * text columns, userInfo and videoHome. createOpenHelper wraps a version-1 RoomOpenHelper delegate
 * that creates, drops, opens and validates that schema, and hands it to the configured open-helper
 * factory. createInvalidationTracker watches only mine_home, and clearAllTables empties it.
 * userHomeDao lazily builds a single MineHomeDaoImpl per database instance. Every overridden
 * method here, except the empty onPostMigrate, first offers the call to PatchProxy and returns the
 * patch's result when it is supported.
 */
package com.mivetia.android.biz.userinfo.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.biz.userinfo.database.dao.MineHomeDaoImpl;
import com.mivetia.android.biz.userinfo.database.dao.UserHomeDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserHomeDataBase_Impl extends UserHomeDataBase {
  // Hotfix hook: when a patch is loaded, PatchProxy may run it instead of the method body.
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Volatile so that the unlocked read in userHomeDao sees a fully constructed instance published
   * by the double-checked locking there.
   */
  private volatile UserHomeDao userHomeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    AppMethodBeat.i(18479);
    // When a loaded patch handles this call, its helper is returned and none of the Room setup
    // below runs; each exit path calls AppMethodBeat.o with the same id given to AppMethodBeat.i.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 3953,
        new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class);
    if (result.isSupported) {
      SupportSQLiteOpenHelper patched = (SupportSQLiteOpenHelper) result.result;
      AppMethodBeat.o(18479);
      return patched;
    }
    // The 1 passed to the delegate is the schema version; the first hash string after the delegate
    // must equal the identity hash written into room_master_table by createAllTables, or the
    // stored schema is treated as changed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18484);
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3957,
            new Class[]{SupportSQLiteDatabase.class}, void.class).isSupported) {
          AppMethodBeat.o(18484);
          return;
        }
        // Column names, types, nullability and the primary key here must match the TableInfo built
        // in onValidateSchema, or opening an existing database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mine_home` (`userId` TEXT NOT NULL, `userInfo` TEXT, `videoHome` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and INSERT OR REPLACE keeps exactly one such row even if
        // this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d298e124d9451bb3d79d72941e24ce6')");
        AppMethodBeat.o(18484);
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18485);
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3958,
            new Class[]{SupportSQLiteDatabase.class}, void.class).isSupported) {
          AppMethodBeat.o(18485);
          return;
        }
        // Only the data table is dropped; room_master_table stays. Registered callbacks are then
        // told of the destructive migration, and the loop is skipped when none were registered.
        _db.execSQL("DROP TABLE IF EXISTS `mine_home`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
        AppMethodBeat.o(18485);
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18486);
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3959,
            new Class[]{SupportSQLiteDatabase.class}, void.class).isSupported) {
          AppMethodBeat.o(18486);
          return;
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
        AppMethodBeat.o(18486);
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18487);
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3960,
            new Class[]{SupportSQLiteDatabase.class}, void.class).isSupported) {
          AppMethodBeat.o(18487);
          return;
        }
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both act on this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
        AppMethodBeat.o(18487);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18488);
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3961,
            new Class[]{SupportSQLiteDatabase.class}, void.class).isSupported) {
          AppMethodBeat.o(18488);
          return;
        }
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
        AppMethodBeat.o(18488);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        AppMethodBeat.i(18489);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 3962,
            new Class[]{SupportSQLiteDatabase.class}, RoomOpenHelper.ValidationResult.class);
        if (result.isSupported) {
          RoomOpenHelper.ValidationResult patched = (RoomOpenHelper.ValidationResult) result.result;
          AppMethodBeat.o(18489);
          return patched;
        }
        // Expected schema: userId is non-null with primary-key position 1, the other two columns
        // are nullable with position 0, and there are no foreign keys or indices. If the table on
        // disk differs, for example by lacking videoHome, equals fails and the result carries both
        // the expected and the found descriptions.
        final HashMap<String, TableInfo.Column> _columnsMineHome = new HashMap<String, TableInfo.Column>(3);
        _columnsMineHome.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineHome.put("userInfo", new TableInfo.Column("userInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineHome.put("videoHome", new TableInfo.Column("videoHome", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMineHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMineHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMineHome = new TableInfo("mine_home", _columnsMineHome, _foreignKeysMineHome, _indicesMineHome);
        final TableInfo _existingMineHome = TableInfo.read(_db, "mine_home");
        if (! _infoMineHome.equals(_existingMineHome)) {
          RoomOpenHelper.ValidationResult failed = new RoomOpenHelper.ValidationResult(false, "mine_home(com.mivetia.android.biz.userinfo.database.entity.MineHomeEntity).\n"
                  + " Expected:\n" + _infoMineHome + "\n"
                  + " Found:\n" + _existingMineHome);
          AppMethodBeat.o(18489);
          return failed;
        }
        RoomOpenHelper.ValidationResult valid = new RoomOpenHelper.ValidationResult(true, null);
        AppMethodBeat.o(18489);
        return valid;
      }
    }, "3d298e124d9451bb3d79d72941e24ce6", "72bc513d3250ac909916c77b418a5097");
    // The helper gets the database name and the open callback above, while the factory taken from
    // the configuration decides which SQLite implementation is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    AppMethodBeat.o(18479);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    AppMethodBeat.i(18480);
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3954, new Class[0],
        InvalidationTracker.class);
    if (result.isSupported) {
      InvalidationTracker patched = (InvalidationTracker) result.result;
      AppMethodBeat.o(18480);
      return patched;
    }
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only mine_home is observed; with no shadow tables or views, both maps stay empty.
    InvalidationTracker tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_home");
    AppMethodBeat.o(18480);
    return tracker;
  }

  @Override
  public void clearAllTables() {
    AppMethodBeat.i(18481);
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3955, new Class[0], void.class).isSupported) {
      AppMethodBeat.o(18481);
      return;
    }
    // Checked before any disk work, so the delete, checkpoint and VACUUM below never start on the
    // main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deleting inside a transaction removes either all rows or none.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mine_home`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back if setTransactionSuccessful was not reached. A full WAL
      // checkpoint follows, and VACUUM runs only when no outer transaction is still open, since
      // SQLite refuses VACUUM inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
      AppMethodBeat.o(18481);
    }
  }

  @Override
  public UserHomeDao userHomeDao() {
    AppMethodBeat.i(18482);
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3956, new Class[0],
        UserHomeDao.class);
    if (result.isSupported) {
      UserHomeDao patched = (UserHomeDao) result.result;
      AppMethodBeat.o(18482);
      return patched;
    }
    // Fast path without locking; the re-check inside synchronized guarantees one MineHomeDaoImpl
    // even when several threads make the first call at once, and the finally block still calls
    // AppMethodBeat.o when returning from inside the lock.
    if (userHomeDao != null) {
      AppMethodBeat.o(18482);
      return userHomeDao;
    } else {
      try {
        synchronized(this) {
          if(userHomeDao == null) {
            userHomeDao = new MineHomeDaoImpl(this);
          }
          return userHomeDao;
        }
      } finally {
        AppMethodBeat.o(18482);
      }
    }
  }
}
