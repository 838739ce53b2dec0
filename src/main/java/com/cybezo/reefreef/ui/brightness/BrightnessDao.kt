/*
 * Room access to brightness_data: inserts one reading, streams every row oldest first as the table
 * changes, and clears the table.
 */
package com.cybezo.reefreef.ui.brightness

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BrightnessDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(brightnessData: BrightnessData)

    @Query("SELECT * FROM brightness_data ORDER BY timestamp ASC")
    fun getAll(): Flow<List<BrightnessData>>

    @Query("DELETE FROM brightness_data")
    suspend fun deleteAll()
}
