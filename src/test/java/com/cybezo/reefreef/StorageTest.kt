/*
 * Tests the Room storage layer: water readings written through WaterQualityViewModel and the DAO,
 * the brightness repository's ordering and delete, and the opening of a hand-built version 1 file
 * at version 2. Each test starts from freshDatabase, so the singleton is rebuilt for the current
 * app.
 */
package com.cybezo.reefreef

import android.database.sqlite.SQLiteDatabase
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cybezo.reefreef.db.entity.WaterQuality
import com.cybezo.reefreef.ui.brightness.BrightnessData
import com.cybezo.reefreef.ui.brightness.BrightnessRepository
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StorageTest {
    @Test
    fun readingsInsertedThroughTheViewModelComeBackNewestFirst() {
        freshDatabase()
        val viewModel = WaterQualityViewModel(app)
        viewModel.insert(7.5f, 400f, 1250f, 8.0f, 1_000)
        viewModel.insert(8.1f, 420f, 1300f, 8.2f, 2_000)
        // Inserts complete asynchronously, so the test waits on the flow until both rows are
        // present.
        val all = runBlocking { viewModel.all.first { it.size == 2 } }
        // all lists rows newest timestamp first: 2_000 before 1_000.
        assertEquals(listOf(2_000L, 1_000L), all.map { it.timestamp })
        assertEquals(listOf(8.1f, 420f, 1300f, 8.2f), all[0].let { listOf(it.kh, it.ca, it.mg, it.ph) })
    }

    @Test
    fun insertWithAnExistingIdReplacesThatRow() = runBlocking {
        val dao = freshDatabase().waterQualityDao()
        dao.insert(WaterQuality(id = 5, kh = 7.5f, ca = 400f, mg = 1250f, ph = 8.0f))
        // A second insert with id 5 replaces the row, leaving a single row with the second values.
        dao.insert(WaterQuality(id = 5, kh = 8.1f, ca = 420f, mg = 1300f, ph = 8.2f))
        assertEquals(listOf(5 to 420f), dao.getAll().first().map { it.id to it.ca })
    }

    @Test
    fun brightnessRowsAreListedInTimeOrderAndDeleted() = runBlocking {
        val dao = freshDatabase().brightnessDao()
        val repository = BrightnessRepository(dao)
        // Inserted out of order (30, 10, 20); getAll returns them by ascending timestamp.
        repository.insertBrightnessData(BrightnessData(luxValue = 300f, timestamp = 30))
        repository.insertBrightnessData(BrightnessData(luxValue = 100f, timestamp = 10))
        repository.insertBrightnessData(BrightnessData(luxValue = 200f, timestamp = 20))
        assertEquals(listOf(100f, 200f, 300f), dao.getAll().first().map { it.luxValue })
        repository.deleteAllBrightnessData()
        assertEquals(emptyList<BrightnessData>(), dao.getAll().first())
    }

    @Test
    fun versionOneDatabaseOpensAtVersionTwoKeepingItsReadings() = runBlocking {
        // Closes the database and deletes its file, so the file can be rebuilt by hand.
        freshDatabase().close()
        app.deleteDatabase("water_quality_db")
        // Creates only the water_quality_data table with one row, and marks the file as version 1.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("water_quality_db"), null).use { v1 ->
            v1.execSQL("CREATE TABLE `water_quality_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kh` REAL NOT NULL, `ca` REAL NOT NULL, `mg` REAL NOT NULL, `ph` REAL NOT NULL, `timestamp` INTEGER NOT NULL)")
            v1.execSQL("INSERT INTO water_quality_data (kh, ca, mg, ph, timestamp) VALUES (8.0, 410, 1280, 8.1, 5)")
            v1.version = 1
        }
        // Opening through Room moves the file to version 2: the old row survives and the
        // brightness table accepts rows.
        val db = freshDatabase()
        assertEquals(listOf(410f), db.readings().map { it.ca })
        db.brightnessDao().insert(BrightnessData(luxValue = 50f))
        assertEquals(listOf(50f), db.brightnessDao().getAll().first().map { it.luxValue })
        assertEquals(2, db.openHelper.readableDatabase.version)
    }
}
