/*
 * Writes and reads route points in the `points` table through Room's runtime helpers. insertPoints
 * binds each entity into one prepared INSERT OR REPLACE statement, all inside a single
 * transaction. getPoints binds the segment id into a pooled query and maps each cursor row back
 * into a PointEntity, column by column. Both methods first assert that they are not running inside
 * a suspending transaction.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.route.entity.PointEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `points` table, written in the pattern of Room's generated code; rows are read
 * back by their segment's id.
 */
public final class PointRoomDao implements PointDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PointEntity> insertAdapter;

    public PointRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<PointEntity>(database) {
            @Override
            public String createQuery() {
                // The id is bound through nullif, so an entity whose id is 0 is written with a
                // NULL id, and the database chooses the key instead of storing 0.
                return "INSERT OR REPLACE INTO `points`(`latitude`,`longitude`,`elevation`,`distance`,`time`,`segmentId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PointEntity value) {
                stmt.bindDouble(1, value.getLatitude());
                stmt.bindDouble(2, value.getLongitude());
                // Elevation is optional, so a null value becomes SQL NULL, and getPoints turns it
                // back into null.
                if (value.getElevation() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getElevation());
                }
                stmt.bindLong(4, value.getDistance());
                stmt.bindLong(5, value.getTime());
                stmt.bindLong(6, value.getSegmentId());
                stmt.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public void insertPoints(final List<PointEntity> points) {
        database.assertNotSuspendingTransaction();
        // All rows commit together: if any insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the whole batch back.
        database.beginTransaction();
        try {
            insertAdapter.insert(points);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PointEntity> getPoints(long segmentId) {
        final String sql = "SELECT * FROM points where segmentId=?";
        // The query comes from Room's pool with one argument slot, so it must be released in the
        // finally block below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, segmentId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Indices are looked up by name, so they keep working whatever the column order; a
            // missing column throws here.
            final int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int elevationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "elevation");
            final int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
            final int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final int segmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "segmentId");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // The list is presized to the row count, and a segment with no points gives an empty
            // list.
            final List<PointEntity> result = new ArrayList<PointEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Double elevation = cursor.isNull(elevationIndex) ? null : cursor.getDouble(elevationIndex);
                result.add(new PointEntity(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex),
                        elevation, cursor.getInt(distanceIndex), cursor.getLong(timeIndex),
                        cursor.getLong(segmentIdIndex), cursor.getLong(idIndex)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
