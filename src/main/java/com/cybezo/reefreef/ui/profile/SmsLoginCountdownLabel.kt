/*
 * Builds a button label that shows the remaining seconds, such as "30s", while countdown is above
 * zero, and the get-code prompt at zero or below.
 */
package com.cybezo.reefreef.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun smsLoginCountdownLabel(countdown: Int): @Composable RowScope.() -> Unit = {
  Text(
    text = if (countdown > 0) "${countdown}s" else "获取验证码"
  )
}
