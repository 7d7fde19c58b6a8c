/*
 * Reads and writes collections and their route links through Room's low-level helpers. The
 * constructor builds one insertion adapter per table and one shared delete statement per delete;
 * the public methods then use them directly on the calling thread. Each write runs in a
 * transaction that commits only when the statement finished without throwing. Each read acquires a
 * pooled query, maps the cursor rows to entities and releases cursor and query in finally. The
 * three deletes share deleteById, and the reads share queryCollections and queryLinks, which
 * differ only in SQL text and the bound id.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.route.entity.CollectionEntity;
import app.route.entity.CollectionRouteLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `collections` table and the `route_collection` links, written in the pattern
 * of Room's generated code.
 */
public final class CollectionRoomDao implements CollectionDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<CollectionEntity> insertCollectionAdapter;
    private final EntityInsertionAdapter<CollectionRouteLink> insertLinkAdapter;
    private final SharedSQLiteStatement deleteCollectionStatement;
    private final SharedSQLiteStatement deleteLinksByRouteStatement;
    private final SharedSQLiteStatement deleteLinksByCollectionStatement;

    public CollectionRoomDao(RoomDatabase database) {
        this.database = database;
        insertCollectionAdapter = new EntityInsertionAdapter<CollectionEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: an entity whose id already exists replaces that row instead of
                // failing; the id is bound as given and never generated here.
                return "INSERT OR REPLACE INTO `collections`(`id`,`name`,`uriPath`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                // Bind indexes are 1-based and follow the column order in the query text.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindString(3, value.getPath());
            }
        };
        insertLinkAdapter = new EntityInsertionAdapter<CollectionRouteLink>(database) {
            @Override
            public String createQuery() {
                // The primary key is the (routeId, collectionId) pair, so inserting the same link
                // twice leaves one row.
                return "INSERT OR REPLACE INTO `route_collection`(`routeId`,`collectionId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionRouteLink value) {
                stmt.bindLong(1, value.getRouteId());
                stmt.bindLong(2, value.getCollectionId());
            }
        };
        // Shared statements are compiled once and reused; deleteById acquires and releases them
        // around each use.
        deleteCollectionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes only the collections row; its route_collection links stay until
                // deleteLinksByCollection removes them.
                return "DELETE FROM collections WHERE id = ?";
            }
        };
        deleteLinksByRouteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM route_collection WHERE routeId = ?";
            }
        };
        deleteLinksByCollectionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM route_collection WHERE collectionId = ?";
            }
        };
    }

    @Override
    public long insertCollection(final CollectionEntity collection) {
        long result;
        database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted row.
            result = insertCollectionAdapter.insertAndReturnId(collection);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void insertLink(final CollectionRouteLink link) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertLinkAdapter.insert(link);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteCollection(final long collectionId) {
        deleteById(deleteCollectionStatement, collectionId);
    }

    @Override
    public void deleteLinksByRoute(final long routeId) {
        deleteById(deleteLinksByRouteStatement, routeId);
    }

    @Override
    public void deleteLinksByCollection(final long collectionId) {
        deleteById(deleteLinksByCollectionStatement, collectionId);
    }

    /**
     * Binds the id before the transaction and releases the statement only after endTransaction, in
     * finally, so the shared statement goes back for reuse even when the delete throws. An id with
     * no rows deletes nothing and raises no error; the affected-row count is dropped.
     */
    private void deleteById(SharedSQLiteStatement statement, long id) {
        // Room's check that no suspending transaction is open on this thread before this blocking
        // database work.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = statement.acquire();
        stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }

    @Override
    public CollectionEntity getCollection(long collectionId) {
        final List<CollectionEntity> result = queryCollections("SELECT * FROM collections where id=?", collectionId);
        // A lookup by primary key yields at most one row, so the first element is the whole
        // result.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<CollectionEntity> getAllCollections() {
        return queryCollections("SELECT * FROM collections", null);
    }

    /**
     * A null id selects the parameterless form: the query is acquired with zero bind arguments and
     * nothing is bound, as getAllCollections needs; a non-null id fills the single placeholder.
     */
    private List<CollectionEntity> queryCollections(String sql, Long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, id == null ? 0 : 1);
        if (id != null) {
            statement.bindLong(1, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Column indexes are looked up once, before the loop; a missing column throws even if
            // no row would be read.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int uriPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uriPath");
            // Sized to the row count; an empty cursor yields an empty list, which getCollection
            // turns into null.
            final List<CollectionEntity> result = new ArrayList<CollectionEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new CollectionEntity(cursor.getLong(idIndex), cursor.getString(nameIndex),
                        cursor.getString(uriPathIndex)));
            }
            return result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even when mapping a row
            // throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<CollectionRouteLink> getLinksByRoute(long routeId) {
        return queryLinks("SELECT * FROM route_collection where routeId=?", routeId);
    }

    @Override
    public List<CollectionRouteLink> getLinksByCollection(long collectionId) {
        return queryLinks("SELECT * FROM route_collection where collectionId=?", collectionId);
    }

    private List<CollectionRouteLink> queryLinks(String sql, long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeId");
            final int collectionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collectionId");
            final List<CollectionRouteLink> result = new ArrayList<CollectionRouteLink>(cursor.getCount());
            // Every element is built from a cursor row, so no entry is null; an id without links
            // gives an empty list.
            while (cursor.moveToNext()) {
                result.add(new CollectionRouteLink(cursor.getLong(routeIdIndex), cursor.getLong(collectionIdIndex)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
