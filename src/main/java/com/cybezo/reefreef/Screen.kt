/*
 * Two navigation destinations, each pairing a route key with a display title.
 */
package com.cybezo.reefreef

sealed class Screen(val route: String, val title: String) {
    object Home : Screen("home", "首页")
    object Profile : Screen("profile", "个人中心")
}
