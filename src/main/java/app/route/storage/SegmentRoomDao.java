/*
 * Room data access for the segments table, with insert and lookup by route id. insertSegment runs
 * the adapter's insert-or-replace inside a transaction and returns the row id. getSegments binds
 * the route id, reads every matching row into SegmentEntity objects and releases its cursor and
 * statement in a finally block.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.route.entity.SegmentEntity;

import java.util.ArrayList;
import java.util.List;

public final class SegmentRoomDao implements SegmentDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;

    public SegmentRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<SegmentEntity>(database) {
            @Override
            public String createQuery() {
                // an id of 0 is stored as NULL so that SQLite assigns a new row id
                return "INSERT OR REPLACE INTO `segments`(`routeId`,`snapped`,`id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
                // Binding positions follow the column order in the insert statement: routeId,
                // snapped, then id.
                stmt.bindLong(1, value.getRouteId());
                stmt.bindLong(2, value.getSnapped());
                stmt.bindLong(3, value.getId());
            }
        };
    }

    @Override
    public List<SegmentEntity> getSegments(long routeId) {
        // There is no ORDER BY, so SQL does not fix the order of the returned segments.
        final String sql = "SELECT * FROM segments where routeId=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        statement.bindLong(argIndex, routeId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeId");
            final int snappedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "snapped");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final List<SegmentEntity> result = new ArrayList<SegmentEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
                final long routeId_ = cursor.getLong(routeIdIndex);
                final int snapped = cursor.getInt(snappedIndex);
                // The constructor takes only routeId and snapped, so the id read from the row is
                // applied afterwards through setId.
                final SegmentEntity item = new SegmentEntity(routeId_,snapped);
                final long id = cursor.getLong(idIndex);
                item.setId(id);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public long insertSegment(final SegmentEntity segment) {
        long _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // For a segment whose id is 0, the returned value is the row id SQLite assigned, which
            // callers can store back on the entity.
            _result = insertAdapter.insertAndReturnId(segment);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }
}
