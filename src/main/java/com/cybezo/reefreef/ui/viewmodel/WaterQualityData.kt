package com.cybezo.reefreef.ui.viewmodel

import java.util.UUID

// 数据类
data class WaterQualityData(
    val id: String = UUID.randomUUID().toString(),
    val kh: String = "",
    val ca: String = "",
    val mg: String = "",
    val ph: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
