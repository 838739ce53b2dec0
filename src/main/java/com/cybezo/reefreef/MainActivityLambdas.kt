/*
 * Holds composable lambdas for the scan button icon and two navigation destinations, and both
 * route lambdas ignore their back stack entry.
 */
package com.cybezo.reefreef

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavBackStackEntry
import com.cybezo.reefreef.ui.profile.ProfileScreen
import com.cybezo.reefreef.ui.record.RecordScreen

val scanButtonIcon: @Composable (() -> Unit) = {
	Icon(
		painter = painterResource(R.drawable.ic_scan),
		contentDescription = "扫描"
	)
}

val recordRouteContent: @Composable ((NavBackStackEntry) -> Unit) = {
	RecordScreen().RecordScreen()
}

val profileRouteContent: @Composable ((NavBackStackEntry) -> Unit) = {
	ProfileScreen()
}
