/*
 * Defines a fixed in-memory list of two sample water readings.
 */
package com.cybezo.reefreef.ui.record

val waterQualitySamples = listOf(
    WaterQualitySample("2023-10-15", 8.2f, 1.025f, 26.5f),
    WaterQualitySample("2023-10-14", 8.1f, 1.026f, 26.3f),
)
