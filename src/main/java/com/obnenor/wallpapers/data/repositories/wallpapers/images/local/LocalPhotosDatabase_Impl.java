/*
 * Room database implementation for the photo tables. createOpenHelper builds a RoomOpenHelper
 * whose delegate, at schema version 7, creates PhotoRoomWallpaperItem, RoomPhotoCategory and
 * Room's master table, drops the two entity tables for a destructive migration, and after a
 * migration checks that both tables match the expected columns. createInvalidationTracker
 * registers both tables for change tracking, clearAllTables empties them in one transaction, and
 * localPhotosDao lazily creates one DAO per database instance.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local;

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

/**
 * Written by hand in the style of Room's generated LocalLottiesDatabase_Impl (no annotation processing here).
 */
public final class LocalPhotosDatabase_Impl extends LocalPhotosDatabase {
  /**
   * Set on the first localPhotosDao call. It is volatile so the unlocked first read sees a fully
   * built DAO made by another thread.
   */
  private volatile LocalPhotosDao _localPhotosDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 is the schema version; RoomOpenHelper compares it with the file's version to decide
    // whether to create, migrate or just open. The two strings after the delegate are the schema's
    // identity hash and legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must match validateMigration's TableInfo
        // exactly, or a migrated database fails the check. `order` is backticked because it is an
        // SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoRoomWallpaperItem` (`name` TEXT NOT NULL, `imgUrl` TEXT NOT NULL, `imgThumbUrl` TEXT NOT NULL, `order` INTEGER NOT NULL, `new_order` INTEGER NOT NULL, `top_order` INTEGER NOT NULL, `categoryNameId` TEXT NOT NULL, `isNew` INTEGER NOT NULL, `isTop` INTEGER NOT NULL, `accessRights` TEXT NOT NULL, `isBundled` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomPhotoCategory` (`nameId` TEXT NOT NULL, `localizationId` TEXT NOT NULL, `isBundled` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`nameId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the identity hash. On open, Room compares it with the
        // hash passed to RoomOpenHelper, and a mismatch stops the open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d7c2f0e9a1b4c63a8e1f27b90d4c5aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. createAllTables later rewrites the master row
        // with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `PhotoRoomWallpaperItem`");
        _db.execSQL("DROP TABLE IF EXISTS `RoomPhotoCategory`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks added on the database builder are told, in order, that the file was just
        // created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is kept, and the invalidation tracker is set up on it, before any
        // user callback runs. That way a callback's queries and writes are already tracked.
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
        // Removes full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema. Column takes name, SQL type, notNull and primary key position; name is
        // position 1 and every other column 0.
        final HashMap<String, TableInfo.Column> _columnsPhotoRoomWallpaperItem = new HashMap<String, TableInfo.Column>(12);
        _columnsPhotoRoomWallpaperItem.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsPhotoRoomWallpaperItem.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", true, 0));
        _columnsPhotoRoomWallpaperItem.put("imgThumbUrl", new TableInfo.Column("imgThumbUrl", "TEXT", true, 0));
        _columnsPhotoRoomWallpaperItem.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsPhotoRoomWallpaperItem.put("new_order", new TableInfo.Column("new_order", "INTEGER", true, 0));
        _columnsPhotoRoomWallpaperItem.put("top_order", new TableInfo.Column("top_order", "INTEGER", true, 0));
        _columnsPhotoRoomWallpaperItem.put("categoryNameId", new TableInfo.Column("categoryNameId", "TEXT", true, 0));
        _columnsPhotoRoomWallpaperItem.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0));
        _columnsPhotoRoomWallpaperItem.put("isTop", new TableInfo.Column("isTop", "INTEGER", true, 0));
        _columnsPhotoRoomWallpaperItem.put("accessRights", new TableInfo.Column("accessRights", "TEXT", true, 0));
        _columnsPhotoRoomWallpaperItem.put("isBundled", new TableInfo.Column("isBundled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoRoomWallpaperItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoRoomWallpaperItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoRoomWallpaperItem = new TableInfo("PhotoRoomWallpaperItem", _columnsPhotoRoomWallpaperItem, _foreignKeysPhotoRoomWallpaperItem, _indicesPhotoRoomWallpaperItem);
        // Reads the table's real columns, foreign keys and indices from the file. Any difference,
        // such as a missing column or a changed type, throws, with both versions in the message.
        final TableInfo _existingPhotoRoomWallpaperItem = TableInfo.read(_db, "PhotoRoomWallpaperItem");
        if (! _infoPhotoRoomWallpaperItem.equals(_existingPhotoRoomWallpaperItem)) {
          throw new IllegalStateException("Migration didn't properly handle PhotoRoomWallpaperItem(com.obnenor.wallpapers.data.repositories.wallpapers.images.local.PhotoRoomWallpaperItem).\n"
                  + " Expected:\n" + _infoPhotoRoomWallpaperItem + "\n"
                  + " Found:\n" + _existingPhotoRoomWallpaperItem);
        }
        // The same check for the category table, whose key is nameId.
        final HashMap<String, TableInfo.Column> _columnsRoomPhotoCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsRoomPhotoCategory.put("nameId", new TableInfo.Column("nameId", "TEXT", true, 1));
        _columnsRoomPhotoCategory.put("localizationId", new TableInfo.Column("localizationId", "TEXT", true, 0));
        _columnsRoomPhotoCategory.put("isBundled", new TableInfo.Column("isBundled", "INTEGER", true, 0));
        _columnsRoomPhotoCategory.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomPhotoCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomPhotoCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomPhotoCategory = new TableInfo("RoomPhotoCategory", _columnsRoomPhotoCategory, _foreignKeysRoomPhotoCategory, _indicesRoomPhotoCategory);
        final TableInfo _existingRoomPhotoCategory = TableInfo.read(_db, "RoomPhotoCategory");
        if (! _infoRoomPhotoCategory.equals(_existingRoomPhotoCategory)) {
          throw new IllegalStateException("Migration didn't properly handle RoomPhotoCategory(com.obnenor.wallpapers.data.repositories.wallpapers.images.local.RoomPhotoCategory).\n"
                  + " Expected:\n" + _infoRoomPhotoCategory + "\n"
                  + " Found:\n" + _existingRoomPhotoCategory);
        }
      }
    }, "5d7c2f0e9a1b4c63a8e1f27b90d4c5aa", "c1e3b8f47a2d9065e4b7a1c3d8f20e59");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation that opens the named
    // file with the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are named so that observable queries on either re-run after writes. There are no
    // shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PhotoRoomWallpaperItem","RoomPhotoCategory");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PhotoRoomWallpaperItem`");
      _db.execSQL("DELETE FROM `RoomPhotoCategory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file,
      // and then VACUUM shrinks it. SQLite refuses VACUUM inside a transaction, hence the check,
      // which skips it when an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalPhotosDao localPhotosDao() {
    // Double-checked locking: the usual path skips the lock, and the synchronized re-check stops
    // two threads from each creating a DAO.
    if (_localPhotosDao != null) {
      return _localPhotosDao;
    } else {
      synchronized(this) {
        if(_localPhotosDao == null) {
          _localPhotosDao = new PhotoRoomDaoImpl(this);
        }
        return _localPhotosDao;
      }
    }
  }
}
