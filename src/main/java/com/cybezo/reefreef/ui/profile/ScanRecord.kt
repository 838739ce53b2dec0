package com.cybezo.reefreef.ui.profile

// 扫描记录数据类
data class ScanRecord(
    val coralName: String,    // 珊瑚名称
    val date: String,         // 扫描日期
    val similarity: Int       // 相似度
)
