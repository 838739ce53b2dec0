/*
 * Holds one reading as strings; timestamp defaults to each instance's creation time.
 */
package com.cybezo.reefreef.ui.record

data class WaterQualityData(
    val kh: String = "",
    val ca: String = "",
    val mg: String = "",
    val ph: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
