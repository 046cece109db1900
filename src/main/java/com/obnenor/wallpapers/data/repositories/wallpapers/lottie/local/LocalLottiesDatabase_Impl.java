/*
 * Defines a Room database over two SQLite tables: wallpaper items keyed by name and categories
 * keyed by nameId. It also hands out one lazily built DAO bound to that database. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, validates and opens the schema at version
 * 7. The SQLite helper factory from the configuration then builds the real open helper around that
 * delegate. The invalidation tracker and clearAllTables both cover exactly the same two tables.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalLottiesDatabase_Impl extends LocalLottiesDatabase {
  /**
   * Set lazily in getLottieDao; volatile so a DAO published by one thread is seen fully built by
   * others on the unlocked fast path.
   */
  private volatile LottieLocalDao _lottieDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7 goes to the delegate; the first string passed after the delegate is the
    // same identity hash that createAllTables writes into room_master_table, letting
    // RoomOpenHelper compare the stored schema with the expected one on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // order is an SQL keyword, so backtick quoting is what lets it be used as a column name
        // here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LottieRoomWallpaperItem` (`name` TEXT NOT NULL, `lottieUrl` TEXT NOT NULL, `imgThumbUrl` TEXT NOT NULL, `categoryNameId` TEXT NOT NULL, `order` INTEGER NOT NULL, `new_order` INTEGER NOT NULL, `top_order` INTEGER NOT NULL, `isParallaxed` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `isTop` INTEGER NOT NULL, `accessRights` TEXT NOT NULL, `isBundled` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomLottieCategory` (`nameId` TEXT NOT NULL, `localizationId` TEXT NOT NULL, `isBundled` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`nameId`))");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, overwriting it when the
        // tables are recreated instead of adding a second.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd6ef574fcc58e2c3338d5e5df2ac187')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays, and its row is
        // overwritten by the next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `LottieRoomWallpaperItem`");
        _db.execSQL("DROP TABLE IF EXISTS `RoomLottieCategory`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each one runs in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the invalidation tracker and the callbacks below can reach the open
        // database through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // The schema declares no FTS tables, so this trigger cleanup before migration has nothing
        // of its own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each column records its SQL type, a not-null flag and its primary-key position, 1 for
        // the key and 0 otherwise; the map sizes 12 and 4 match the column counts of the two
        // tables.
        final HashMap<String, TableInfo.Column> _columnsLottieRoomWallpaperItem = new HashMap<String, TableInfo.Column>(12);
        _columnsLottieRoomWallpaperItem.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsLottieRoomWallpaperItem.put("lottieUrl", new TableInfo.Column("lottieUrl", "TEXT", true, 0));
        _columnsLottieRoomWallpaperItem.put("imgThumbUrl", new TableInfo.Column("imgThumbUrl", "TEXT", true, 0));
        _columnsLottieRoomWallpaperItem.put("categoryNameId", new TableInfo.Column("categoryNameId", "TEXT", true, 0));
        _columnsLottieRoomWallpaperItem.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("new_order", new TableInfo.Column("new_order", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("top_order", new TableInfo.Column("top_order", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("isParallaxed", new TableInfo.Column("isParallaxed", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("isTop", new TableInfo.Column("isTop", "INTEGER", true, 0));
        _columnsLottieRoomWallpaperItem.put("accessRights", new TableInfo.Column("accessRights", "TEXT", true, 0));
        _columnsLottieRoomWallpaperItem.put("isBundled", new TableInfo.Column("isBundled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLottieRoomWallpaperItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLottieRoomWallpaperItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLottieRoomWallpaperItem = new TableInfo("LottieRoomWallpaperItem", _columnsLottieRoomWallpaperItem, _foreignKeysLottieRoomWallpaperItem, _indicesLottieRoomWallpaperItem);
        final TableInfo _existingLottieRoomWallpaperItem = TableInfo.read(_db, "LottieRoomWallpaperItem");
        // equals compares columns, foreign keys and indices against what the migrated file holds;
        // any difference, such as a missing column or a changed type, aborts opening and prints
        // both layouts.
        if (! _infoLottieRoomWallpaperItem.equals(_existingLottieRoomWallpaperItem)) {
          throw new IllegalStateException("Migration didn't properly handle LottieRoomWallpaperItem(com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieRoomWallpaperItem).\n"
                  + " Expected:\n" + _infoLottieRoomWallpaperItem + "\n"
                  + " Found:\n" + _existingLottieRoomWallpaperItem);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomLottieCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsRoomLottieCategory.put("nameId", new TableInfo.Column("nameId", "TEXT", true, 1));
        _columnsRoomLottieCategory.put("localizationId", new TableInfo.Column("localizationId", "TEXT", true, 0));
        _columnsRoomLottieCategory.put("isBundled", new TableInfo.Column("isBundled", "INTEGER", true, 0));
        _columnsRoomLottieCategory.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomLottieCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomLottieCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomLottieCategory = new TableInfo("RoomLottieCategory", _columnsRoomLottieCategory, _foreignKeysRoomLottieCategory, _indicesRoomLottieCategory);
        final TableInfo _existingRoomLottieCategory = TableInfo.read(_db, "RoomLottieCategory");
        if (! _infoRoomLottieCategory.equals(_existingRoomLottieCategory)) {
          throw new IllegalStateException("Migration didn't properly handle RoomLottieCategory(com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.RoomLottieCategory).\n"
                  + " Expected:\n" + _infoRoomLottieCategory + "\n"
                  + " Found:\n" + _existingRoomLottieCategory);
        }
      }
    }, "bd6ef574fcc58e2c3338d5e5df2ac187", "a550e12f259e8abac31bd8c350a4cd0d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration chooses the SQLite implementation, and
    // configuration.name selects the database file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty and only the two named tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LottieRoomWallpaperItem","RoomLottieCategory");
  }

  @Override
  public void clearAllTables() {
    // Checked first because the deletes, checkpoint and VACUUM below are blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either throws, endTransaction rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LottieRoomWallpaperItem`");
      _db.execSQL("DELETE FROM `RoomLottieCategory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves committed pages into the main file before VACUUM compacts it;
      // VACUUM is skipped while an outer transaction is still open, since SQLite rejects it inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LottieLocalDao getLottieDao() {
    // Double-checked locking: after the first call the unlocked read returns at once, and the
    // second null check under the lock stops two racing threads from each building a DAO.
    if (_lottieDao != null) {
      return _lottieDao;
    } else {
      synchronized(this) {
        if(_lottieDao == null) {
          _lottieDao = new LottieRoomDao(this);
        }
        return _lottieDao;
      }
    }
  }
}
