/*
 * Defines the Room database for routes, segments, points, markers, elevation info, collections and
 * their route links at schema version 14, with one DAO accessor per data area. Callers obtain one
 * shared instance through getDatabase, which builds it lazily under a lock. The build registers
 * thirteen migrations, so an existing file at any version from 1 to 13 is upgraded step by step.
 * Each migration runs plain SQL that adds a column or creates or drops a table, and Room chains
 * them by their start and end versions.
 */
package com.jallalio.justdrawit.data.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase
import app.route.storage.CollectionDao
import app.route.storage.ElevationInfoDao
import app.route.storage.MarkerDao
import app.route.storage.PointDao
import app.route.storage.SegmentDao
import app.route.storage.TrackDao
import app.route.entity.CollectionEntity
import app.route.entity.CollectionRouteLink
import app.route.entity.ElevationInfoEntity
import app.route.entity.MarkerEntity
import app.route.entity.PointEntity
import app.route.entity.RouteEntity
import app.route.entity.SegmentEntity

/**
 * The version must equal the end version of the last registered migration, so raising it needs a
 * matching Migration added in buildDatabase. exportSchema = false means Room writes no schema
 * JSON.
 */
@Database(
    entities = [RouteEntity::class, SegmentEntity::class, PointEntity::class, MarkerEntity::class,
        ElevationInfoEntity::class, CollectionEntity::class, CollectionRouteLink::class],
    version = 14, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * These abstract DAO accessors are implemented by Room's generated subclass, so each DAO type
     * must be a Room DAO.
     */
    abstract val collectionDao: CollectionDao
    abstract val elevationInfoDao: ElevationInfoDao
    abstract val pointDao: PointDao
    abstract val markerDao: MarkerDao
    abstract val trackDao: TrackDao
    abstract val segmentDao: SegmentDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            // "justdrawit" is the on-disk file name, and changing it would open a different, empty
            // database.
            return Room.databaseBuilder(
                context, AppDatabase::class.java, "justdrawit"
            )
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .addMigrations(migration7To8)
                .addMigrations(migration8To9)
                .addMigrations(migration9To10)
                .addMigrations(migration10To11)
                .addMigrations(migration11To12)
                .addMigrations(migration12To13)
                .addMigrations(migration13To14)
                .build()
        }

        // Double-checked locking so that only one database instance is built.
        fun getDatabase(context: Context) = instance ?: synchronized(this) {
            // This second check runs inside the lock, so a thread that waited returns the instance
            // the first thread stored instead of building another.
            instance ?: buildDatabase(context).also { instance = it }
        }

        /**
         * The migration vals are initialized with the companion object, which happens before any
         * getDatabase call can reach buildDatabase.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SqlDatabase) {
                // SQLite accepts ADD COLUMN ... NOT NULL only with a non-null default, so existing
                // routes receive 'walking'.
                database.execSQL(
                    "ALTER TABLE routes ADD COLUMN activityType TEXT DEFAULT 'walking' NOT NULL"
                )
            }
        }

        /**
         * The purchases table created here gains a token column in 5→6 and is dropped in 6→7, and
         * it appears in no entity list.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "CREATE TABLE purchases(product TEXT DEFAULT 'settings_pro' NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY(product))"
                )
            }
        }

        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "ALTER TABLE routes ADD COLUMN name TEXT DEFAULT '' NOT NULL"
                )
            }
        }

        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "ALTER TABLE segments ADD COLUMN snapped INTEGER DEFAULT 0 NOT NULL"
                )
            }
        }

        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "ALTER TABLE purchases ADD COLUMN token TEXT DEFAULT '' NOT NULL"
                )
            }
        }

        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "DROP TABLE IF EXISTS purchases"
                )
            }
        }

        private val migration7To8 = object : Migration(7, 8) {
            override fun migrate(database: SqlDatabase) {
                // ON DELETE CASCADE removes a route's markers when the route row is deleted, where
                // foreign key enforcement is on. Room compares the resulting table with
                // MarkerEntity after migrating, so the SQL must match that entity.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS markers(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "latitude REAL NOT NULL, longitude REAL NOT NULL, " +
                            "info TEXT DEFAULT '' NOT NULL, routeId INTEGER NOT NULL, " +
                            "FOREIGN KEY(routeId) REFERENCES routes(id) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
            }
        }

        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SqlDatabase) {
                // The column has no NOT NULL and a NULL default, so points that existed before
                // this step hold NULL elevation.
                database.execSQL(
                    "ALTER TABLE points ADD COLUMN elevation REAL DEFAULT NULL"
                )
            }
        }

        private val migration9To10 = object : Migration(9, 10) {
            override fun migrate(database: SqlDatabase) {
                database.execSQL(
                    "ALTER TABLE markers ADD COLUMN name TEXT DEFAULT '' NOT NULL"
                )
            }
        }

        private val migration10To11 = object : Migration(10, 11) {
            override fun migrate(database: SqlDatabase) {
                // Both ALTER statements belong to one migrate call, which Room runs inside the
                // upgrade transaction, so they apply together or not at all.
                database.execSQL(
                    "ALTER TABLE points ADD COLUMN distance INTEGER DEFAULT 0 NOT NULL"
                )
                database.execSQL(
                    "ALTER TABLE points ADD COLUMN time INTEGER DEFAULT 0 NOT NULL"
                )
            }
        }

        private val migration11To12 = object : Migration(11, 12) {
            override fun migrate(database: SqlDatabase) {
                // As with markers, rows here cascade away with their route and must match
                // ElevationInfoEntity.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS elevation_info(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "gain REAL NOT NULL, loss REAL NOT NULL, " +
                            "maximum REAL NOT NULL, minimum REAL NOT NULL, " +
                            "routeId INTEGER NOT NULL, " +
                            "FOREIGN KEY(routeId) REFERENCES routes(id) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
            }
        }

        private val migration12To13 = object : Migration(12, 13) {
            override fun migrate(database: SqlDatabase) {
                // The id is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may
                // reuse the id of a deleted collection.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS collections(" +
                            "id INTEGER PRIMARY KEY NOT NULL, " +
                            "name TEXT DEFAULT '' NOT NULL, " +
                            "uriPath TEXT DEFAULT '' NOT NULL)"
                )
                // The composite primary key allows each route–collection pair only once, and
                // inserting a duplicate pair violates the constraint.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS route_collection(" +
                            "routeId INTEGER NOT NULL, " +
                            "collectionId INTEGER NOT NULL, " +
                            "PRIMARY KEY('routeId','collectionId'))"
                )
            }
        }

        private val migration13To14 = object : Migration(13, 14) {
            override fun migrate(database: SqlDatabase) {
                // Existing routes get 0 in the new VIP column.
                database.execSQL(
                    "ALTER TABLE routes ADD COLUMN VIP INTEGER DEFAULT 0 NOT NULL"
                )
            }
        }
    }
}
