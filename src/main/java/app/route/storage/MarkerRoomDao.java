/*
 * Stores and reads a route's markers through Room helpers: insertMarkers writes a whole list with
 * one prepared insert inside a single transaction, and getMarkers maps every row of one route back
 * to an entity.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.route.entity.MarkerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `markers` table, written in the pattern of Room's generated code.
 */
public final class MarkerRoomDao implements MarkerDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MarkerEntity> insertAdapter;

    public MarkerRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<MarkerEntity>(database) {
            @Override
            public String createQuery() {
                // The description field goes to column info; nullif(?, 0) makes id 0 insert as
                // NULL so SQLite generates the id, while a nonzero id replaces the marker with
                // that id.
                return "INSERT OR REPLACE INTO `markers`(`routeId`,`latitude`,`longitude`,`name`,`info`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MarkerEntity value) {
                stmt.bindLong(1, value.getRouteId());
                stmt.bindDouble(2, value.getLatitude());
                stmt.bindDouble(3, value.getLongitude());
                stmt.bindString(4, value.getName());
                stmt.bindString(5, value.getDescription());
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public void insertMarkers(final List<MarkerEntity> markers) {
        database.assertNotSuspendingTransaction();
        // One transaction covers the whole list: if any marker fails, none of them is kept; an
        // empty list inserts nothing and still commits.
        database.beginTransaction();
        try {
            insertAdapter.insert(markers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MarkerEntity> getMarkers(long routeId) {
        final String sql = "SELECT * FROM markers where routeId=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, routeId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Column indexes are resolved once before the loop; a missing column throws even when
            // the route has no markers.
            final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeId");
            final int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int infoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "info");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // An unknown routeId gives an empty list; rows come in the order SQLite returns them,
            // since the query sets none.
            final List<MarkerEntity> result = new ArrayList<MarkerEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new MarkerEntity(cursor.getLong(routeIdIndex), cursor.getDouble(latitudeIndex),
                        cursor.getDouble(longitudeIndex), cursor.getString(nameIndex),
                        cursor.getString(infoIndex), cursor.getLong(idIndex)));
            }
            return result;
        } finally {
            // Closing and releasing in finally frees the cursor and pooled query even when
            // building an entity throws.
            cursor.close();
            statement.release();
        }
    }
}
