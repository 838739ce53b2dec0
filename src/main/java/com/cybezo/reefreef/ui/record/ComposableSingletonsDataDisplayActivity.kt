package com.cybezo.reefreef.ui.record

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 水质数据页面的透明顶部栏
@OptIn(ExperimentalMaterial3Api::class)
internal val waterQualityTopBar: @Composable () -> Unit = {
    TopAppBar(
        title = { Text(text = "水质数据统计", color = Color(0xFFE0F4FB)) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent
        ),
    )
}
