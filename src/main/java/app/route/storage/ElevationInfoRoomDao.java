/*
 * Stores and reads elevation summaries through Room helpers. The constructor builds one insertion
 * adapter; insertElevationInfo runs it inside a transaction, and getElevationInfo maps the first
 * row matching a route back to an entity or returns null.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.route.entity.ElevationInfoEntity;

/**
 * Room DAO for the `elevation_info` table, written in the pattern of Room's generated code; the
 * row is looked up by its route's id.
 */
public final class ElevationInfoRoomDao implements ElevationInfoDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ElevationInfoEntity> insertAdapter;

    public ElevationInfoRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<ElevationInfoEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh id: an entity
                // with the default id 0 adds a row, while one read back with id 5 replaces row 5.
                // Conflicts are checked on id alone, so a second summary for the same route
                // inserted with id 0 adds another row.
                return "INSERT OR REPLACE INTO `elevation_info`(`gain`,`loss`,`maximum`,`minimum`,`routeId`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ElevationInfoEntity value) {
                stmt.bindDouble(1, value.getGain());
                stmt.bindDouble(2, value.getLoss());
                stmt.bindDouble(3, value.getMaximum());
                stmt.bindDouble(4, value.getMinimum());
                stmt.bindLong(5, value.getRouteId());
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public long insertElevationInfo(final ElevationInfoEntity elevationInfo) {
        long result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, no commit is marked and endTransaction rolls it back; the
            // value returned is the row id SQLite reports.
            result = insertAdapter.insertAndReturnId(elevationInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public ElevationInfoEntity getElevationInfo(long routeId) {
        final String sql = "SELECT * FROM elevation_info where routeId=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, routeId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Indexes are resolved before reading, so a missing column throws even when no row
            // matches.
            final int gainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gain");
            final int lossIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loss");
            final int maximumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maximum");
            final int minimumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minimum");
            final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeId");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Only the first row the cursor yields is read; the query has no ORDER BY, and no
            // matching row gives null.
            if (cursor.moveToFirst()) {
                return new ElevationInfoEntity(cursor.getDouble(gainIndex), cursor.getDouble(lossIndex),
                        cursor.getDouble(maximumIndex), cursor.getDouble(minimumIndex),
                        cursor.getLong(routeIdIndex), cursor.getLong(idIndex));
            }
            return null;
        } finally {
            // Runs on every path, including the early return, so the cursor is closed and the
            // pooled query released.
            cursor.close();
            statement.release();
        }
    }
}
