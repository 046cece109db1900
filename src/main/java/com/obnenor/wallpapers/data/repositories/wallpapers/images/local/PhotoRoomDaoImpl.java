/*
 * Stores wallpaper categories and wallpaper items in a Room-managed SQLite database and reads them
 * back as model objects. The constructor builds one reusable statement object per write (category
 * upsert, item upsert, item delete by name, clear categories), and the write methods run them
 * inside a database transaction, so a batch either commits fully or rolls back. Reads come in two
 * forms: plain methods that query once and return a list, and methods returning an RxJava
 * Observable that re-runs its query whenever Room reports a change to the watched table. Each read
 * maps columns by name into RoomPhotoCategory or PhotoRoomWallpaperItem, turning 0/1 integers back
 * into booleans.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obnenor.wallpapers.domain.wallpapers.entities.access.AccessRights;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PhotoRoomDaoImpl implements LocalPhotosDao {
    /**
     * Shared by every method and adapter; all transactions, queries and change notifications go
     * through this one database.
     */
    private final RoomDatabase database;
    /**
     * Holds the statement for upserting categories; insertCategories runs it.
     */
    private final EntityInsertionAdapter categoryInsertionAdapter;
    /**
     * Holds the statement for upserting wallpaper items; insertWallpapers runs it.
     */
    private final EntityInsertionAdapter itemInsertionAdapter;
    /**
     * Holds the statement for deleting wallpaper items matched by name; deleteWallpapers runs it.
     */
    private final EntityDeletionOrUpdateAdapter itemDeletionAdapter;
    /**
     * Holds the statement for clearing the whole category table; deleteAllCategories takes it with
     * acquire and hands it back with release.
     */
    private final SharedSQLiteStatement deleteCategoriesStatement;

    /**
     * All four statement holders are built once here and reused for the DAO's lifetime, so their
     * SQL and binding code is defined in a single place.
     */
    public PhotoRoomDaoImpl(RoomDatabase __db) {
        this.database = __db;

        this.categoryInsertionAdapter = new EntityInsertionAdapter<RoomPhotoCategory>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that conflicts with an existing key or unique
                // constraint is replaced instead of making the insert fail, so re-inserting the
                // same category updates it.
                return "INSERT OR REPLACE INTO `RoomPhotoCategory`(`nameId`,`localizationId`,`isBundled`,`order`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RoomPhotoCategory value) {
                // Parameter positions 1 to 4 follow the column list of the INSERT; nullable
                // strings are bound as SQL NULL rather than passed on as Java null.
                if (value.getNameId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getNameId());
                }
                if (value.getLocalizationId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLocalizationId());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0; the read methods
                // turn it back with a nonzero test.
                statement.bindLong(3, value.isBundled() ? 1L : 0L);
                statement.bindLong(4, value.getOrder());
            }
        };

        this.itemInsertionAdapter = new EntityInsertionAdapter<PhotoRoomWallpaperItem>(__db) {
            @Override
            public String createQuery() {
                // Eleven columns and eleven placeholders; the bind method below must fill
                // positions 1 to 11 in exactly this column order, or values land in the wrong
                // columns.
                return "INSERT OR REPLACE INTO `PhotoRoomWallpaperItem`(`name`,`imgUrl`,`imgThumbUrl`,`order`,`new_order`,`top_order`,`categoryNameId`,`isNew`,`isTop`,`accessRights`,`isBundled`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhotoRoomWallpaperItem value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                if (value.getImgUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getImgUrl());
                }
                if (value.getImgThumbUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getImgThumbUrl());
                }
                // The three ordering ints are widened to long, which bindLong requires; no value
                // is lost.
                statement.bindLong(4, value.getOrder());
                statement.bindLong(5, value.getNewOrder());
                statement.bindLong(6, value.getTopOrder());
                if (value.getCategoryNameId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCategoryNameId());
                }
                statement.bindLong(8, value.isNew() ? 1L : 0L);
                statement.bindLong(9, value.isTop() ? 1L : 0L);
                // AccessRights has no SQLite form, so the converter turns it into a string; a null
                // result is stored as NULL. The read methods reverse this with
                // AccessRightsConverter.fromDbValue.
                String accessRightsValue = AccessRightsConverter.toDbValue(value.getAccessRights());
                if (accessRightsValue == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, accessRightsValue);
                }
                statement.bindLong(11, value.isBundled() ? 1L : 0L);
            }
        };

        this.itemDeletionAdapter = new EntityDeletionOrUpdateAdapter<PhotoRoomWallpaperItem>(__db) {
            @Override
            public String createQuery() {
                // Only the name identifies the row to delete; the item's other fields play no part
                // in matching.
                return "DELETE FROM `PhotoRoomWallpaperItem` WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhotoRoomWallpaperItem value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
            }
        };

        this.deleteCategoriesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every category row is removed.
                return "DELETE FROM RoomPhotoCategory";
            }
        };
    }

    @Override
    public void insertCategories(List<? extends RoomPhotoCategory> categories) {
        // Room's guard that stops this blocking call from running inside a suspending transaction
        // context.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // If the batch insert throws, setTransactionSuccessful is never reached and endTransaction
        // rolls back. With three categories where the second fails, none of the three are kept.
        try {
            categoryInsertionAdapter.insert(categories);
            database.setTransactionSuccessful();
        } finally {
            // Must run in finally so the transaction is closed on both success and failure; a
            // transaction left open would block later database work.
            database.endTransaction();
        }
    }

    @Override
    public void insertWallpapers(List<? extends PhotoRoomWallpaperItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            itemInsertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void replaceCategories(List<RoomPhotoCategory> categories) {
        // Wrapping the default body in a transaction makes every write it performs commit or roll
        // back together, so readers never see a half-replaced category set.
        database.beginTransaction();
        try {
            // Delegates to the interface's default transaction body
            LocalPhotosDao.DefaultImpls.replaceCategories(this, categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteWallpapers(List<? extends PhotoRoomWallpaperItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the delete statement once for each item, binding that item's name. An item with
            // no matching row deletes nothing and raises no error; the returned count is ignored.
            itemDeletionAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Observable<List<RoomPhotoCategory>> observeCategories() {
        // Takes a query object from Room's pool; the 0 is the number of bind arguments this SQL
        // needs.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RoomPhotoCategory", 0);
        // Watches the RoomPhotoCategory table: each time Room sees it change, the callable runs
        // again and the Observable emits a fresh list. The false means the query is not wrapped in
        // a transaction.
        return RxRoom.createObservable(database, false, new String[]{"RoomPhotoCategory"},
            new Callable<List<RoomPhotoCategory>>() {
                @Override
                protected void finalize() {
                    query.release();
                }

                @Override
                public List<RoomPhotoCategory> call() throws Exception {
                    Cursor cursor = DBUtil.query(database, query, false);
                    try {
                        // Column positions are found by name once, before the loop, so the order
                        // of SELECT * columns does not matter; a missing column throws right away
                        // instead of returning wrong data.
                        int nameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nameId");
                        int localizationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localizationId");
                        int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
                        int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                        // The list is sized to the row count up front; an empty table yields an
                        // empty list, not null.
                        List<RoomPhotoCategory> result = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String nameId = cursor.getString(nameIdIndex);
                            String localizationId = cursor.getString(localizationIdIndex);
                            // Any nonzero stored value reads as true, matching the 1/0 written by
                            // the insertion adapter.
                            boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                            int order = cursor.getInt(orderIndex);
                            result.add(new RoomPhotoCategory(nameId, localizationId, isBundled, order));
                        }
                        return result;
                    } finally {
                        // Closed in finally so the cursor is freed even if mapping a row throws.
                        cursor.close();
                    }
                }
            });
    }

    @Override
    public Observable<List<PhotoRoomWallpaperItem>> getNewWallpapers(boolean isNew) {
        // The filter value is bound once, when the Observable is created; every re-run after a
        // table change uses the same flag. To watch the other value, call again with the other
        // boolean.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PhotoRoomWallpaperItem WHERE isNew = ?", 1);
        query.bindLong(1, isNew ? 1L : 0L);
        return RxRoom.createObservable(database, false, new String[]{"PhotoRoomWallpaperItem"},
            new Callable<List<PhotoRoomWallpaperItem>>() {
                @Override
                protected void finalize() {
                    query.release();
                }

                @Override
                public List<PhotoRoomWallpaperItem> call() throws Exception {
                    Cursor cursor = DBUtil.query(database, query, false);
                    try {
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
                        int imgThumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgThumbUrl");
                        int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                        int newOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_order");
                        int topOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "top_order");
                        int categoryNameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryNameId");
                        int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
                        int isTopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
                        int accessRightsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessRights");
                        int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
                        List<PhotoRoomWallpaperItem> result = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(nameIndex);
                            String imgUrl = cursor.getString(imgUrlIndex);
                            String imgThumbUrl = cursor.getString(imgThumbUrlIndex);
                            int order = cursor.getInt(orderIndex);
                            int newOrder = cursor.getInt(newOrderIndex);
                            int topOrder = cursor.getInt(topOrderIndex);
                            String categoryNameId = cursor.getString(categoryNameIdIndex);
                            // Because of the WHERE clause, this equals the isNew argument on every
                            // row returned.
                            boolean isNewItem = cursor.getInt(isNewIndex) != 0;
                            boolean isTop = cursor.getInt(isTopIndex) != 0;
                            // Turns the stored string back into AccessRights, reversing the
                            // toDbValue call used when the item was inserted.
                            AccessRights accessRights = AccessRightsConverter.fromDbValue(cursor.getString(accessRightsIndex));
                            boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                            result.add(new PhotoRoomWallpaperItem(name, imgUrl, imgThumbUrl, order, newOrder, topOrder, categoryNameId, isNewItem, isTop, accessRights, isBundled));
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
            });
    }

    @Override
    public void deleteAllCategories() {
        database.assertNotSuspendingTransaction();
        // The shared compiled statement is taken before the transaction and returned to its holder
        // in finally, after the transaction ends, so it is handed back even if the delete fails.
        SupportSQLiteStatement statement = deleteCategoriesStatement.acquire();
        database.beginTransaction();
        try {
            // The number of deleted rows is returned by this call but not used.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCategoriesStatement.release(statement);
        }
    }

    @Override
    public List<RoomPhotoCategory> getAllCategories() {
        // A one-shot read: unlike the Observable methods, the query is released in finally right
        // after the single run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RoomPhotoCategory", 0);
        // Same Room blocking-call guard as in the write methods.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            int nameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nameId");
            int localizationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localizationId");
            int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            List<RoomPhotoCategory> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String nameId = cursor.getString(nameIdIndex);
                String localizationId = cursor.getString(localizationIdIndex);
                boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                int order = cursor.getInt(orderIndex);
                result.add(new RoomPhotoCategory(nameId, localizationId, isBundled, order));
            }
            return result;
        } finally {
            cursor.close();
            // Runs after the cursor is closed, so the pooled query is no longer in use when it
            // goes back to the pool.
            query.release();
        }
    }

    @Override
    public List<PhotoRoomWallpaperItem> getAllWallpapers() {
        // Loads every wallpaper row with no filter or ORDER BY, so the list comes back in whatever
        // order SQLite returns the rows.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PhotoRoomWallpaperItem", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
            int imgThumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgThumbUrl");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int newOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_order");
            int topOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "top_order");
            int categoryNameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryNameId");
            int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            int isTopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
            int accessRightsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessRights");
            int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
            List<PhotoRoomWallpaperItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                String imgUrl = cursor.getString(imgUrlIndex);
                String imgThumbUrl = cursor.getString(imgThumbUrlIndex);
                int order = cursor.getInt(orderIndex);
                int newOrder = cursor.getInt(newOrderIndex);
                int topOrder = cursor.getInt(topOrderIndex);
                String categoryNameId = cursor.getString(categoryNameIdIndex);
                boolean isNew = cursor.getInt(isNewIndex) != 0;
                boolean isTop = cursor.getInt(isTopIndex) != 0;
                AccessRights accessRights = AccessRightsConverter.fromDbValue(cursor.getString(accessRightsIndex));
                boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                result.add(new PhotoRoomWallpaperItem(name, imgUrl, imgThumbUrl, order, newOrder, topOrder, categoryNameId, isNew, isTop, accessRights, isBundled));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Observable<List<PhotoRoomWallpaperItem>> getWallpapersByCategory(String nameId) {
        // LIKE treats the argument as a pattern: % and _ in nameId act as wildcards, and SQLite's
        // default LIKE ignores ASCII case, so "nature" also matches "Nature".
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PhotoRoomWallpaperItem WHERE categoryNameId LIKE ?", 1);
        if (nameId == null) {
            // Comparing with NULL under LIKE gives NULL, so a null nameId matches no rows and the
            // Observable emits empty lists.
            query.bindNull(1);
        } else {
            query.bindString(1, nameId);
        }
        // Re-runs on any change to PhotoRoomWallpaperItem, even changes to rows of other
        // categories, and then emits the whole filtered list again.
        return RxRoom.createObservable(database, false, new String[]{"PhotoRoomWallpaperItem"},
            new Callable<List<PhotoRoomWallpaperItem>>() {
                @Override
                protected void finalize() {
                    // Same deferred release as in observeCategories: the pattern bound above must
                    // survive every re-run.
                    query.release();
                }

                @Override
                public List<PhotoRoomWallpaperItem> call() throws Exception {
                    Cursor cursor = DBUtil.query(database, query, false);
                    try {
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
                        int imgThumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgThumbUrl");
                        int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                        int newOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_order");
                        int topOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "top_order");
                        int categoryNameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryNameId");
                        int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
                        int isTopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
                        int accessRightsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessRights");
                        int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
                        List<PhotoRoomWallpaperItem> result = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(nameIndex);
                            String imgUrl = cursor.getString(imgUrlIndex);
                            String imgThumbUrl = cursor.getString(imgThumbUrlIndex);
                            int order = cursor.getInt(orderIndex);
                            int newOrder = cursor.getInt(newOrderIndex);
                            int topOrder = cursor.getInt(topOrderIndex);
                            String categoryNameId = cursor.getString(categoryNameIdIndex);
                            boolean isNew = cursor.getInt(isNewIndex) != 0;
                            boolean isTop = cursor.getInt(isTopIndex) != 0;
                            // Same string-to-AccessRights mapping used by the other wallpaper
                            // reads.
                            AccessRights accessRights = AccessRightsConverter.fromDbValue(cursor.getString(accessRightsIndex));
                            boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                            result.add(new PhotoRoomWallpaperItem(name, imgUrl, imgThumbUrl, order, newOrder, topOrder, categoryNameId, isNew, isTop, accessRights, isBundled));
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
            });
    }

    @Override
    public Observable<List<PhotoRoomWallpaperItem>> getTopWallpapers(boolean isTop) {
        // As in getNewWallpapers, the flag is fixed when the Observable is created and becomes 1
        // or 0 to match the stored form.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PhotoRoomWallpaperItem WHERE isTop = ?", 1);
        query.bindLong(1, isTop ? 1L : 0L);
        return RxRoom.createObservable(database, false, new String[]{"PhotoRoomWallpaperItem"},
            new Callable<List<PhotoRoomWallpaperItem>>() {
                @Override
                protected void finalize() {
                    // Releases the query back to the pool only after the callable is
                    // garbage-collected, because each re-run needs it.
                    query.release();
                }

                @Override
                public List<PhotoRoomWallpaperItem> call() throws Exception {
                    Cursor cursor = DBUtil.query(database, query, false);
                    try {
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
                        int imgThumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgThumbUrl");
                        int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                        int newOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_order");
                        int topOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "top_order");
                        int categoryNameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryNameId");
                        int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
                        int isTopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
                        int accessRightsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessRights");
                        int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
                        List<PhotoRoomWallpaperItem> result = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(nameIndex);
                            String imgUrl = cursor.getString(imgUrlIndex);
                            String imgThumbUrl = cursor.getString(imgThumbUrlIndex);
                            int order = cursor.getInt(orderIndex);
                            int newOrder = cursor.getInt(newOrderIndex);
                            int topOrder = cursor.getInt(topOrderIndex);
                            String categoryNameId = cursor.getString(categoryNameIdIndex);
                            boolean isNew = cursor.getInt(isNewIndex) != 0;
                            // Holds the row's stored flag; because of the WHERE clause it equals
                            // the isTop argument on every row returned.
                            boolean isTopItem = cursor.getInt(isTopIndex) != 0;
                            AccessRights accessRights = AccessRightsConverter.fromDbValue(cursor.getString(accessRightsIndex));
                            boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                            // The argument order must match the PhotoRoomWallpaperItem
                            // constructor, which here follows the same column order as the INSERT
                            // statement.
                            result.add(new PhotoRoomWallpaperItem(name, imgUrl, imgThumbUrl, order, newOrder, topOrder, categoryNameId, isNew, isTopItem, accessRights, isBundled));
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
            });
    }
}
