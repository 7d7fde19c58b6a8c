/*
 * Opens the app's SQLite database through Room and lists what Room needs around it. On first open
 * createAllTables builds seven tables: routes, with segments, points, markers and elevation_info
 * below it, plus collections and the route_collection join table. Every open turns foreign keys on
 * before Room's invalidation tracker is set up and any registered callback runs. The tracker
 * watches the same seven tables that clearAllTables empties in one transaction. Each DAO getter
 * builds its DAO on first use, bound to this database, and keeps it for later calls.
 */
package com.jallalio.justdrawit.data.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.route.storage.CollectionDao;
import app.route.storage.CollectionRoomDao;
import app.route.storage.ElevationInfoDao;
import app.route.storage.ElevationInfoRoomDao;
import app.route.storage.MarkerDao;
import app.route.storage.MarkerRoomDao;
import app.route.storage.PointDao;
import app.route.storage.PointRoomDao;
import app.route.storage.RouteRoomDao;
import app.route.storage.SegmentDao;
import app.route.storage.SegmentRoomDao;
import app.route.storage.TrackDao;

import java.util.HashMap;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder loads for AppDatabase (by the name AppDatabase_Impl),
 * written in the pattern of Room's generated code: the version-14 schema, the tables the
 * invalidation tracker watches, and one DAO of each kind. Tables and columns follow the
 * migrations in AppDatabase; the schema is not validated after a migration.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked null check in each getter sees a DAO that another thread has
     * fully built; under the lock each field is set at most once.
     */
    private volatile CollectionDao collectionDao;
    private volatile ElevationInfoDao elevationInfoDao;
    private volatile PointDao pointDao;
    private volatile MarkerDao markerDao;
    private volatile TrackDao trackDao;
    private volatile SegmentDao segmentDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 14 is compared with the version stored in the file to choose between creating
        // the tables and migrating; the hash is checked against the one recorded in
        // room_master_table when the database opens.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The child tables cascade on delete, so deleting a route removes its segments,
                // and with them their points, as well as its markers and elevation_info rows; this
                // holds only while foreign keys are on (see onOpen).
                db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL DEFAULT '', `created` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `activityType` TEXT NOT NULL DEFAULT 'walking', `VIP` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `segments` (`routeId` INTEGER NOT NULL, `snapped` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`routeId`) REFERENCES `routes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `points` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL DEFAULT NULL, `distance` INTEGER NOT NULL DEFAULT 0, `time` INTEGER NOT NULL DEFAULT 0, `segmentId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`segmentId`) REFERENCES `segments`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
                db.execSQL("CREATE TABLE IF NOT EXISTS markers(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, info TEXT DEFAULT '' NOT NULL, routeId INTEGER NOT NULL, name TEXT DEFAULT '' NOT NULL, FOREIGN KEY(routeId) REFERENCES routes(id) ON UPDATE NO ACTION ON DELETE CASCADE)");
                db.execSQL("CREATE TABLE IF NOT EXISTS elevation_info(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, gain REAL NOT NULL, loss REAL NOT NULL, maximum REAL NOT NULL, minimum REAL NOT NULL, routeId INTEGER NOT NULL, FOREIGN KEY(routeId) REFERENCES routes(id) ON UPDATE NO ACTION ON DELETE CASCADE)");
                // The collection id has no AUTOINCREMENT, and route_collection has no foreign
                // keys, so removing a route or a collection leaves its join rows in place; the
                // composite key allows a route into a given collection only once.
                db.execSQL("CREATE TABLE IF NOT EXISTS collections(id INTEGER PRIMARY KEY NOT NULL, name TEXT DEFAULT '' NOT NULL, uriPath TEXT DEFAULT '' NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS route_collection(routeId INTEGER NOT NULL, collectionId INTEGER NOT NULL, PRIMARY KEY('routeId','collectionId'))");
                // Records the identity hash in room_master_table so that later opens can compare
                // it with IDENTITY_HASH.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Tables are dropped before the tables they reference, so no parent is dropped
                // while it still has children.
                db.execSQL("DROP TABLE IF EXISTS `route_collection`");
                db.execSQL("DROP TABLE IF EXISTS `collections`");
                db.execSQL("DROP TABLE IF EXISTS `elevation_info`");
                db.execSQL("DROP TABLE IF EXISTS `markers`");
                db.execSQL("DROP TABLE IF EXISTS `points`");
                db.execSQL("DROP TABLE IF EXISTS `segments`");
                db.execSQL("DROP TABLE IF EXISTS `routes`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Builder callbacks see onCreate only when the file is first created, after
                // createAllTables has run.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // RoomDatabase reads this connection, so it is stored before the tracker is set up
                // on it.
                mDatabase = db;
                // The CASCADE deletes of the child tables need foreign keys on.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Installs the tracking that lets observers of the tables named in
                // createInvalidationTracker hear of their changes.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file is the configured name; with a null name SupportSQLite opens an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    private static final String IDENTITY_HASH = "5f0c3d1b2a9e4c7d8e6f1a2b3c4d5e6f";

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views; a table
        // left out of the list below would not notify its observers.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "routes", "segments", "points",
                "markers", "elevation_info", "collections", "route_collection");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign-key checks wait until commit, so routes can be emptied before its children;
            // by commit every table is empty.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `routes`");
            db.execSQL("DELETE FROM `segments`");
            db.execSQL("DELETE FROM `points`");
            db.execSQL("DELETE FROM `markers`");
            db.execSQL("DELETE FROM `elevation_info`");
            db.execSQL("DELETE FROM `collections`");
            db.execSQL("DELETE FROM `route_collection`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so the WAL is checkpointed even after a failed delete; VACUUM
            // is skipped inside an outer transaction because SQLite refuses it there.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CollectionDao getCollectionDao() {
        // The fast path takes no lock; the second check inside the lock stops two threads from
        // each building a DAO, and the other getters follow the same pattern.
        if (collectionDao != null) {
            return collectionDao;
        }
        synchronized (this) {
            if (collectionDao == null) {
                collectionDao = new CollectionRoomDao(this);
            }
            return collectionDao;
        }
    }

    @Override
    public ElevationInfoDao getElevationInfoDao() {
        if (elevationInfoDao != null) {
            return elevationInfoDao;
        }
        synchronized (this) {
            if (elevationInfoDao == null) {
                elevationInfoDao = new ElevationInfoRoomDao(this);
            }
            return elevationInfoDao;
        }
    }

    @Override
    public PointDao getPointDao() {
        if (pointDao != null) {
            return pointDao;
        }
        synchronized (this) {
            if (pointDao == null) {
                pointDao = new PointRoomDao(this);
            }
            return pointDao;
        }
    }

    @Override
    public MarkerDao getMarkerDao() {
        if (markerDao != null) {
            return markerDao;
        }
        synchronized (this) {
            if (markerDao == null) {
                markerDao = new MarkerRoomDao(this);
            }
            return markerDao;
        }
    }

    @Override
    public TrackDao getTrackDao() {
        if (trackDao != null) {
            return trackDao;
        }
        synchronized (this) {
            if (trackDao == null) {
                // TrackDao is served by RouteRoomDao.
                trackDao = new RouteRoomDao(this);
            }
            return trackDao;
        }
    }

    @Override
    public SegmentDao getSegmentDao() {
        if (segmentDao != null) {
            return segmentDao;
        }
        synchronized (this) {
            if (segmentDao == null) {
                segmentDao = new SegmentRoomDao(this);
            }
            return segmentDao;
        }
    }
}
