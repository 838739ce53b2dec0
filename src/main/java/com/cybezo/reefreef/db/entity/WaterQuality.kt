/*
 * Room row for one water test holding kh, ca, mg and ph; id 0 lets Room assign the key.
 */
package com.cybezo.reefreef.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "water_quality_data")
data class WaterQuality(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val kh: Float,
    val ca: Float,
    val mg: Float,
    val ph: Float,
    val timestamp: Long = System.currentTimeMillis()
)
