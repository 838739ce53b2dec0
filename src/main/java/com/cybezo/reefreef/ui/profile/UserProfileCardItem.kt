package com.cybezo.reefreef.ui.profile

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * 用户资料卡片列表项
 */
internal fun userProfileCardItem(
  isLoggedIn: State<Boolean>,
  context: Context,
  viewModel: ProfileViewModel,
): @Composable LazyItemScope.() -> Unit = {
  // 微信登录状态
  UserProfileCard(
    isLoggedIn = isLoggedIn.value,
    onWxLogin = { if (!isLoggedIn.value) WXAuthManager.login(context) },
    onPhoneLogin = { if (!isLoggedIn.value) viewModel.showSmsLogin.value = true },
    onProfileClick = { /* 暂不实现 */ },
    onSettingsClick = { /* 暂不实现 */ },
    onLogoutClick = { viewModel.showLogoutConfirmation() }
  )
}
