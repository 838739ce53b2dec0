/*
 * Abstracts storing and looking up water-quality records by id; both calls suspend.
 */
package com.cybezo.reefreef.ui.viewmodel

// Repository接口
interface WaterQualityRepository {
    suspend fun saveRecord(data: WaterQualityData)
    suspend fun getRecord(id: String): WaterQualityData?
}
