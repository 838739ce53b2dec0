/*
 * Room database file water_quality_db holding the water-quality and brightness tables, exposed as
 * one process-wide instance. getDatabase builds it lazily and caches it, and the version 1 to 2
 * migration only adds the brightness table.
 */
package com.cybezo.reefreef.db.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cybezo.reefreef.db.dao.WaterQualityDao
import com.cybezo.reefreef.db.entity.WaterQuality
import com.cybezo.reefreef.ui.brightness.BrightnessDao
import com.cybezo.reefreef.ui.brightness.BrightnessData

@Database(entities = [WaterQuality::class, BrightnessData::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun waterQualityDao(): WaterQualityDao
    abstract fun brightnessDao(): BrightnessDao

    companion object {
        /**
         * Volatile so an instance published by one thread is seen by other threads on the unlocked
         * first check.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances, and applicationContext keeps the cached database from
                // holding on to an activity.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "water_quality_db"
                )
                .addMigrations(MIGRATION_1_2)
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
            }
        }

        // 数据库迁移：从版本1到版本2
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // Registered in getDatabase, so upgrading from version 1 keeps the stored rows instead
            // of letting the destructive fallback drop and recreate the tables.
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns must match BrightnessData's Room schema exactly, since Room checks
                // the table after migrating and fails on a mismatch; IF NOT EXISTS makes a
                // repeated run harmless.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `brightness_data` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `luxValue` REAL NOT NULL,
                        `timestamp` INTEGER NOT NULL
                    )
                """)
            }
        }
    }
}
