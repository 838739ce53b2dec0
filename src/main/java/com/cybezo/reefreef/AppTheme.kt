package com.cybezo.reefreef

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Dark Material 3 scheme in the ocean colours of DataDisplayActivity.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color(0xFF00C2D1),
            onPrimary = Color(0xFF00151A),
            background = Color(0xFF050E1A),
            onBackground = Color(0xFFE0F4FB),
            surface = Color(0xFF0D2137),
            onSurface = Color(0xFFE0F4FB)
        ),
        content = content
    )
}
