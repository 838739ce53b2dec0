/*
 * Room row for one light reading; id 0 lets Room assign the key.
 */
package com.cybezo.reefreef.ui.brightness

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "brightness_data")
data class BrightnessData(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val luxValue: Float,
    val timestamp: Long = System.currentTimeMillis()
)
