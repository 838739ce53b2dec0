package com.cybezo.reefreef.ui.record

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// 确定按钮文字
internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "确定")
}

// 取消按钮文字
internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
}

// 取消按钮文字（描边按钮）
internal val outlinedCancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
}

// 保存按钮文字
internal val saveButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "保存")
}
