/*
 * Sets up the single Room database named "billing" that stores purchase rows and upgrades older
 * on-disk versions to version 4. Callers get it through getDatabase, which builds it lazily once
 * per process and hands out the same instance afterwards. The three migrations are registered
 * together so Room can chain them; a version 1 file is upgraded 1→2→3→4 in order.
 */
package com.jallalio.billing.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jallalio.billing.persistence.dao.PurchaseDao

/** Room Database for managing Purchases persistence layer. */
@Database(
    entities = [PurchaseEntity::class],
    version = 4,
    exportSchema = false
)
abstract class PurchaseDatabase : RoomDatabase() {

  abstract fun getPurchaseDao(): PurchaseDao

  companion object {

    @Volatile
    private var INSTANCE: PurchaseDatabase? = null

    /**
     * SQLite here cannot add the column in place, so the table is rebuilt: rows are copied without
     * naming active, which makes every existing purchase take the default 1, then the old table is
     * dropped and the copy renamed.
     */
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
      override fun migrate(database: SupportSQLiteDatabase) {
        // Create the new table
        database.execSQL(
            "CREATE TABLE purchases_backup (product TEXT NOT NULL, token TEXT PRIMARY KEY NOT NULL, timestamp INTEGER NOT NULL, active INTEGER NOT NULL DEFAULT 1)")
        // Copy the data
        database.execSQL(
            "INSERT INTO purchases_backup(product, token, timestamp) select product, token, timestamp from purchases")
        // Remove the old table
        database.execSQL("DROP TABLE purchases")
        // Change the table name to the correct one
        database.execSQL("ALTER TABLE purchases_backup RENAME TO purchases")
      }
    }

    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
      override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows receive the declared default, which satisfies the NOT NULL constraint.
        database.execSQL("ALTER TABLE purchases ADD COLUMN orderId TEXT DEFAULT '' NOT NULL")
      }
    }

    private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
      override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get a NULL paymentState.
        database.execSQL(
            "ALTER TABLE purchases ADD COLUMN paymentState INTEGER DEFAULT NULL")
      }
    }
    private fun buildDatabase(context: Context): PurchaseDatabase {
      val builder = Room.databaseBuilder(
          context, PurchaseDatabase::class.java,
          "billing"
      )

      builder.addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4)
      return builder.build()
    }

    fun getDatabase(context: Context): PurchaseDatabase {
      val tempInstance =
        INSTANCE
      if (tempInstance != null) {
        return tempInstance
      }

      synchronized(
          this
      ) {
        val instance =
          INSTANCE
        if (instance != null) {
          return instance
        }

        val newInstance =
          buildDatabase(context)
        INSTANCE = newInstance
        return newInstance
      }
    }
  }
}
