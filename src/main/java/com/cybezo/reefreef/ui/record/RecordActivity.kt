/*
 * Shows the record screen. On creation it sets Compose content that places RecordPage in the app
 * theme, on a background surface that fills the screen. It passes RecordPage this activity's view
 * model and two callbacks, and both callbacks close the activity.
 */
package com.cybezo.reefreef.ui.record

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.cybezo.reefreef.AppTheme
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel

class RecordActivity : ComponentActivity() {
    /**
     * Obtained through viewModels(), so the same instance is kept across configuration changes
     * such as rotation.
     */
    private val viewModel: WaterQualityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Both callbacks call finish(); onBack ignores the data it receives.
                    RecordPage (viewModel = viewModel, onBack={ data -> finish() }, onHome={finish()})
                }
            }
        }
    }
}
