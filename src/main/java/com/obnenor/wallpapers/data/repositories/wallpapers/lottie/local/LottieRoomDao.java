/*
 * Reads and writes the RoomLottieCategory and LottieRoomWallpaperItem tables through a
 * RoomDatabase. Each write runs a prepared statement inside its own transaction, and inserts
 * replace rows with the same key. One-shot reads run on the calling thread, while the Observable
 * queries go to RxRoom, which runs them again after every change to the table they name. Two
 * private readers turn cursor rows into entities by column name, reading 0/1 integers as booleans
 * and accessRights text through AccessRightsConverter.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local;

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

import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.AccessRightsConverter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for lottie categories and items, in the style of the generated PhotoRoomDaoImpl.
 */
public final class LottieRoomDao implements LottieLocalDao {
    /**
     * Each adapter compiles its SQL once and reuses the statement for later calls on this DAO.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RoomLottieCategory> categoryInsertionAdapter;
    private final EntityInsertionAdapter<LottieRoomWallpaperItem> itemInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter<LottieRoomWallpaperItem> itemDeletionAdapter;
    private final SharedSQLiteStatement deleteCategoriesStatement;

    public LottieRoomDao(RoomDatabase __db) {
        this.database = __db;
        // Bind positions must follow the column list in createQuery: 1 nameId, 2 localizationId, 3
        // isBundled as 1 or 0, and 4 order.
        this.categoryInsertionAdapter = new EntityInsertionAdapter<RoomLottieCategory>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RoomLottieCategory`(`nameId`,`localizationId`,`isBundled`,`order`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RoomLottieCategory value) {
                statement.bindString(1, value.getNameId());
                statement.bindString(2, value.getLocalizationId());
                statement.bindLong(3, value.isBundled() ? 1L : 0L);
                statement.bindLong(4, value.getOrder());
            }
        };
        // Twelve placeholders, bound in column order. getNameId fills `name`, the primary key
        // column that the delete adapter matches on.
        this.itemInsertionAdapter = new EntityInsertionAdapter<LottieRoomWallpaperItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LottieRoomWallpaperItem`(`name`,`lottieUrl`,`imgThumbUrl`,`categoryNameId`,`order`,`new_order`,`top_order`,`isParallaxed`,`isNew`,`isTop`,`accessRights`,`isBundled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LottieRoomWallpaperItem value) {
                statement.bindString(1, value.getNameId());
                statement.bindString(2, value.getLottieUrl());
                statement.bindString(3, value.getImgThumbUrl());
                statement.bindString(4, value.getCategoryNameId());
                statement.bindLong(5, value.getOrder());
                statement.bindLong(6, value.getNewOrder());
                statement.bindLong(7, value.getTopOrder());
                // Flags are stored as 1 or 0, and readItems reads any non-zero value as true.
                statement.bindLong(8, value.getParallaxed() ? 1L : 0L);
                statement.bindLong(9, value.isNew() ? 1L : 0L);
                statement.bindLong(10, value.isTop() ? 1L : 0L);
                // Access rights are stored as the text from AccessRightsConverter.toDbValue, and
                // readItems turns them back with fromDbValue, so both sides must use the same
                // converter.
                statement.bindString(11, AccessRightsConverter.toDbValue(value.getAccessRights()));
                statement.bindLong(12, value.isBundled() ? 1L : 0L);
            }
        };
        // Deletes by primary key only, so the other fields of the items passed in do not matter.
        this.itemDeletionAdapter = new EntityDeletionOrUpdateAdapter<LottieRoomWallpaperItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LottieRoomWallpaperItem` WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LottieRoomWallpaperItem value) {
                statement.bindString(1, value.getNameId());
            }
        };
        // A single shared statement that deleteAllCategories acquires and releases on each call.
        this.deleteCategoriesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM RoomLottieCategory";
            }
        };
    }

    @Override
    public void insertCategories(List<? extends RoomLottieCategory> categories) {
        // Room's guard against calling this blocking method from inside a suspending transaction.
        // The whole list goes in one transaction, so a failure partway through rolls back the rows
        // already inserted.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            categoryInsertionAdapter.insert(categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertWallpapers(List<? extends LottieRoomWallpaperItem> items) {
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
    public void deleteWallpapers(List<? extends LottieRoomWallpaperItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The delete runs once per item; an item whose name has no row affects nothing and
            // raises no error.
            itemDeletionAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void replaceCategories(List<RoomLottieCategory> categories) {
        database.beginTransaction();
        try {
            // Runs the interface's default replaceCategories inside this outer transaction. The
            // transactions opened by the methods it calls are nested in it, so its steps commit or
            // roll back as one.
            LottieLocalDao.DefaultImpls.replaceCategories(this, categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllCategories() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it goes
        // back for reuse even when the delete throws.
        SupportSQLiteStatement statement = deleteCategoriesStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCategoriesStatement.release(statement);
        }
    }

    @Override
    public List<RoomLottieCategory> getCategories() {
        // No bind arguments. The query object goes back to Room's pool in finally, after the rows
        // are read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RoomLottieCategory", 0);
        database.assertNotSuspendingTransaction();
        try {
            return readCategories(query);
        } finally {
            query.release();
        }
    }

    @Override
    public Observable<List<RoomLottieCategory>> getCategoriesObservable() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RoomLottieCategory", 0);
        // The query is not released, because RxRoom runs readCategories with it again on every
        // change to RoomLottieCategory. false means each run happens outside a transaction.
        return RxRoom.createObservable(database, false, new String[]{"RoomLottieCategory"}, () -> readCategories(query));
    }

    @Override
    public Observable<List<LottieRoomWallpaperItem>> getNewItems(boolean isNew) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LottieRoomWallpaperItem WHERE isNew = ?", 1);
        // Bound as 1 or 0 to match how the insertion adapter stores the flag.
        query.bindLong(1, isNew ? 1L : 0L);
        return RxRoom.createObservable(database, false, new String[]{"LottieRoomWallpaperItem"}, () -> readItems(query));
    }

    @Override
    public Observable<List<LottieRoomWallpaperItem>> getTopItems(boolean isTop) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LottieRoomWallpaperItem WHERE isTop = ?", 1);
        query.bindLong(1, isTop ? 1L : 0L);
        return RxRoom.createObservable(database, false, new String[]{"LottieRoomWallpaperItem"}, () -> readItems(query));
    }

    @Override
    public Observable<List<LottieRoomWallpaperItem>> getItemsByCategory(String categoryNameId) {
        // The id is matched with SQLite's LIKE, which is case-insensitive for ASCII letters and
        // treats % and _ in categoryNameId as wildcards, not as an exact match.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LottieRoomWallpaperItem WHERE categoryNameId LIKE ?", 1);
        query.bindString(1, categoryNameId);
        return RxRoom.createObservable(database, false, new String[]{"LottieRoomWallpaperItem"}, () -> readItems(query));
    }

    @Override
    public List<LottieRoomWallpaperItem> getAllItems() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LottieRoomWallpaperItem", 0);
        database.assertNotSuspendingTransaction();
        try {
            // Runs on the calling thread and returns a plain list; an empty table gives an empty
            // list.
            return readItems(query);
        } finally {
            query.release();
        }
    }

    private List<RoomLottieCategory> readCategories(RoomSQLiteQuery query) {
        // false tells DBUtil not to copy the cursor before it is read.
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            // Indices are looked up by name once, so the column order of SELECT * does not matter;
            // a missing column throws IllegalArgumentException.
            int nameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nameId");
            int localizationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localizationId");
            int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            // getCount sizes the list ahead of time; an empty result gives an empty list, never
            // null.
            List<RoomLottieCategory> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new RoomLottieCategory(cursor.getString(nameIdIndex), cursor.getString(localizationIdIndex),
                        cursor.getInt(isBundledIndex) != 0, cursor.getInt(orderIndex)));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private List<LottieRoomWallpaperItem> readItems(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int lottieUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lottieUrl");
            int imgThumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgThumbUrl");
            int categoryNameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryNameId");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int newOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "new_order");
            int topOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "top_order");
            int isParallaxedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isParallaxed");
            int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            int isTopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
            int accessRightsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessRights");
            int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
            List<LottieRoomWallpaperItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments must follow the LottieRoomWallpaperItem constructor's parameter order,
                // with the same 0/1 to boolean reading and accessRights conversion as the
                // insertion adapter's bind in reverse.
                result.add(new LottieRoomWallpaperItem(cursor.getString(nameIndex), cursor.getString(lottieUrlIndex),
                        cursor.getString(imgThumbUrlIndex), cursor.getString(categoryNameIdIndex),
                        cursor.getInt(orderIndex), cursor.getInt(newOrderIndex), cursor.getInt(topOrderIndex),
                        cursor.getInt(isParallaxedIndex) != 0, cursor.getInt(isNewIndex) != 0,
                        cursor.getInt(isTopIndex) != 0,
                        AccessRightsConverter.fromDbValue(cursor.getString(accessRightsIndex)),
                        cursor.getInt(isBundledIndex) != 0));
            }
            return result;
        } finally {
            // Closed in finally, so a failing row mapping does not leave the cursor open.
            cursor.close();
        }
    }
}
