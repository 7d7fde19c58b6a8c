/*
 * Room data access for the routes table: insert-or-replace, delete by id, list all, existence
 * check and single lookup. Every method checks that it is not inside a suspending transaction
 * before touching the database. Writes run in an explicit transaction, and reads go through a
 * pooled RoomSQLiteQuery that is released in a finally block together with its cursor. One
 * RouteTextConverter instance maps ActivityType to and from the text column in both directions.
 */
package app.route.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import activity.ActivityType;
import app.route.entity.RouteEntity;
import app.route.text.RouteTextConverter;

import java.util.ArrayList;
import java.util.List;

public final class RouteRoomDao implements TrackDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Shared by the insert binding and both read paths, so the stored text and its parsing stay
     * consistent.
     */
    private final RouteTextConverter converter = new RouteTextConverter();

    public RouteRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RouteEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a route whose id already exists overwrites that row rather than
                // failing.
                return "INSERT OR REPLACE INTO `routes`(`id`,`name`,`created`,`distance`,`activityType`,`VIP`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RouteEntity value) {
                // The id is bound as-is, so an id of 0 is stored as 0 rather than getting a fresh
                // row id as segments do.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                stmt.bindLong(3, value.getCreated());
                stmt.bindLong(4, value.getDistance());
                // A null result from the converter is stored as SQL NULL, so the activityType
                // column can hold nulls.
                String _tmp = converter.fromActivityType(value.getActivityType());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }

                stmt.bindLong(6, value.getVip());
            }
        };
        // Only the id is bound, so the other fields of the passed route have no effect on which
        // row is deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RouteEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `routes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RouteEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void deleteTrack(final RouteEntity route) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // delete back.
        try {
            deleteAdapter.handle(route);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<RouteEntity> getAllTracks() {
        // Newest routes come first because rows are sorted by created descending.
        final String sql = "SELECT * FROM routes ORDER BY created DESC";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Column positions are looked up by name once before the loop, and a missing column
            // throws.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
            final int activityTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "activityType");
            final int vipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "VIP");
            // The list is sized from the row count up front; it is empty, not null, when the table
            // has no rows.
            final List<RouteEntity> result = new ArrayList<RouteEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
                final long id = cursor.getLong(idIndex);
                final String name = cursor.getString(nameIndex);
                final long created = cursor.getLong(createdIndex);
                final int distance = cursor.getInt(distanceIndex);
                final String tmp = cursor.getString(activityTypeIndex);
                final ActivityType activityType = converter.toActivityType(tmp);
                final int is_vip = cursor.getInt(vipIndex);
                result.add(new RouteEntity(id, name, created, distance, activityType, is_vip));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public long insertRoute(final RouteEntity route) {
        long _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite row id of the inserted or replacing row.
            _result = insertAdapter.insertAndReturnId(route);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public boolean hasTrack(long id) {
        // count(*) yields one row holding the match count, so a result of 0 becomes false and 1
        // becomes true.
        final String _sql = "SELECT count(*) FROM routes where id=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if(_cursor.moveToFirst()) {
                final boolean _result = _cursor.getInt(0) != 0;
                return _result;
            } else {
                return false;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public RouteEntity getRoute(long id) {
        final String sql = "SELECT * FROM routes where id=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        statement.bindLong(argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
            final int activityTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "activityType");
            final int vipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "VIP");
            final RouteEntity result;
            // Only the first row is read; an id with no row makes getRoute return null, so callers
            // must handle null.
            if(cursor.moveToFirst()) {
                final long id_ = cursor.getLong(idIndex);
                final String name = cursor.getString(nameIndex);
                final long created = cursor.getLong(createdIndex);
                final int distance = cursor.getInt(distanceIndex);
                final String tmp = cursor.getString(activityTypeIndex);
                final ActivityType activityType = converter.toActivityType(tmp);
                final int is_vip = cursor.getInt(vipIndex);
                result = new RouteEntity(id_, name, created, distance, activityType, is_vip);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
