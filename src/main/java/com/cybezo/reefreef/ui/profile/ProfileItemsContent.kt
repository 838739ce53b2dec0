package com.cybezo.reefreef.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 扫描记录列表项
 */
internal fun profileItemsContent(items: List<Any?>): @Composable LazyItemScope.(Int) -> Unit = { index ->
  val record = items.get(index) as ScanRecord
  // 单行呈现
  ScanRecordItem(
    record = record
  )
  // 添加分隔线
  Divider(
    modifier = Modifier.padding(horizontal = 16.dp),
    color = MaterialTheme.colorScheme.outlineVariant
  )
}
