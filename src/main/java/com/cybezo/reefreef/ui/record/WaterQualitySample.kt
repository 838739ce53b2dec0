/*
 * Holds one dated reading of pH, salinity and temperature as floats.
 */
package com.cybezo.reefreef.ui.record

data class WaterQualitySample(
    val date: String,
    val ph: Float,
    val salinity: Float,        // 密度
    val temperature: Float      // 温度
)
