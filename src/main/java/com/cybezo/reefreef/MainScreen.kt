/*
 * Hosts the app's Compose navigation. A bottom bar switches between the Home and Profile routes of
 * one NavHost, while the floating button and Home's four entries start separate activities
 * instead. The NavController is shared by the bar and the host, and the bar reads the current
 * back-stack entry to mark the selected tab. The WaterQualityViewModel passed in reaches only the
 * Home route here.
 */
package com.cybezo.reefreef

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cybezo.reefreef.ui.AppRoutes
import com.cybezo.reefreef.ui.brightness.BrightnessTestActivity
import com.cybezo.reefreef.ui.detect.ReefDetectActivity
import com.cybezo.reefreef.ui.home.HomeScreen
import com.cybezo.reefreef.ui.record.DataDisplayActivity
import com.cybezo.reefreef.ui.record.RecordActivity
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel

/**
 * Bottom bar with the two Screen tabs, the scan button and the nav host of the app's routes.
 */
@Composable
fun MainScreen(viewModel: WaterQualityViewModel) {
    val navController = rememberNavController()
    val context = LocalContext.current
    // Backed by State, so the bar recomposes and moves its selection whenever navigation changes
    // the top entry; while this is still null, no tab is selected.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Each launch is a plain Intent with no extras or flags, started from the LocalContext
    // captured above.
    fun Context.open(activity: Class<*>) = startActivity(Intent(this, activity))

    Scaffold(
        bottomBar = {
            NavigationBar {
                // A tab is highlighted only when the top destination's route equals screen.route
                // exactly.
                listOf(Screen.Home to R.mipmap.ic_home, Screen.Profile to R.mipmap.ic_profile).forEach { (screen, icon) ->
                    NavigationBarItem(
                        selected = backStackEntry?.destination?.route == screen.route,
                        onClick = {
                            navController.navigate(screen.route) {
                                // Pops back to the Home entry before pushing, so tab switches
                                // don't pile up; for example, Home then Profile then Home leaves
                                // just one Home entry on the stack.
                                popUpTo(AppRoutes.HOME)
                                // Reselecting the tab already on top reuses that entry instead of
                                // pushing a copy.
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(painterResource(icon), contentDescription = null) },
                        label = { Text(screen.title) }
                    )
                }
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { context.open(ReefDetectActivity::class.java) },
                content = scanButtonIcon
            )
        }
    ) { padding ->
        NavHost(navController, startDestination = AppRoutes.HOME, modifier = Modifier.padding(padding)) {
            composable(AppRoutes.HOME) {
                // Home's entries leave the nav graph: each one starts its own activity rather than
                // navigating to a route.
                HomeScreen(viewModel).HomeScreen(
                    onRecordClick = { context.open(RecordActivity::class.java) },
                    onRecordListClick = { context.open(DataDisplayActivity::class.java) },
                    onFishAnimationClick = { context.open(UnityGameActivity::class.java) },
                    onLightControlClick = { context.open(BrightnessTestActivity::class.java) }
                )
            }
            // The Profile and Record bodies come from profileRouteContent and recordRouteContent,
            // each handed the route's NavBackStackEntry.
            composable(AppRoutes.PROFILE) { profileRouteContent(it) }
            composable(AppRoutes.RECORD) { recordRouteContent(it) }
        }
    }
}
