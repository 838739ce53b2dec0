/*
 * Stores records in an in-memory list held by this instance.
 */
package com.cybezo.reefreef.ui.viewmodel

// 基于内存列表的Repository实现
class WaterQualityRepositoryImpl : WaterQualityRepository {
    private val records = mutableListOf<WaterQualityData>()

    override suspend fun saveRecord(data: WaterQualityData) {
        // Dropping same-id entries first turns saving into an upsert.
        records.removeAll { it.id == data.id }
        records.add(data)
    }

    override suspend fun getRecord(id: String): WaterQualityData? {
        return records.find { it.id == id }
    }
}
