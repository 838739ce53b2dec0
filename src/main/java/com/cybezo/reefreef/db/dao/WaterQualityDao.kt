/*
 * Room access to stored water-test rows: inserts one reading, and streams every reading oldest
 * first, re-emitting whenever the table changes.
 */
package com.cybezo.reefreef.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cybezo.reefreef.db.entity.WaterQuality
import kotlinx.coroutines.flow.Flow

@Dao
interface WaterQualityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: WaterQuality)

    @Query("SELECT * FROM water_quality_data ORDER BY timestamp ASC")
    fun getAll(): Flow<List<WaterQuality>>
}
