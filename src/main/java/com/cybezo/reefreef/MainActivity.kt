/*
 * Shows the Compose main screen edge to edge behind fully transparent system bars, sharing one
 * WaterQualityViewModel. Data refreshes in onCreate and again on every resume, so a cold start
 * refreshes twice. Intents delivered to the already running activity pass their _wxresp and _wxerr
 * extras to WXAuthManager.
 */
package com.cybezo.reefreef

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import com.cybezo.reefreef.ui.profile.WXAuthManager
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel

class MainActivity : ComponentActivity() {
	val viewModel: WaterQualityViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
 		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = 0x00000000
		window.navigationBarColor = 0x00000000
		viewModel.refreshData()

		setContent {
			AppTheme { MainScreen(viewModel) }
		}
			
	}

	override fun onResume() {
		super.onResume()
		viewModel.refreshData()
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// Either extra is null when the intent does not carry it.
		WXAuthManager.handleResponse(
			intent.getStringExtra("_wxresp"),
			intent.getStringExtra("_wxerr")
		)
	}
}
