/*
 * Shows the reef tank home screen: a gradient background, a scrollable column with a header, a
 * water-quality card and a row of two quick-action cards. Whenever the view model's refreshTrigger
 * changes, an effect waits for the view model's `all` flow to emit a non-empty list and puts its
 * first element into remembered state. That state feeds the water-quality card. All navigation
 * goes out through the four callbacks passed to HomeScreen. The private composables are members of
 * the class, so all of them share the single viewModel.
 */
package com.cybezo.reefreef.ui.home

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cybezo.reefreef.R
import com.cybezo.reefreef.db.entity.WaterQuality
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

class HomeScreen(val viewModel: WaterQualityViewModel) {
    @Composable
    fun HomeScreen(
        onRecordClick: () -> Unit,
        onRecordListClick: () -> Unit,
        onFishAnimationClick: () -> Unit,
        onLightControlClick: () -> Unit
    ) {
        Log.d("cybezo", "HomeScreen")
        // Remembered across recompositions; it stays null until the first non-empty emission
        // arrives, and becomes null again if loading throws.
        val latestReading: MutableState<WaterQuality?> = remember { mutableStateOf(null) }

        // Reading the trigger as state means each new value recomposes this function and changes
        // the key of the effect below.
        val refresh by viewModel.refreshTrigger.collectAsState()
        // Keyed on refresh, so a changed value cancels the running load and starts a new one,
        // while an equal value leaves the current load alone.
        LaunchedEffect(refresh) {
            Log.d("HomeScreen", "检测到刷新请求")
            // On failure the displayed record is cleared
            latestReading.value = try {
                // first with a predicate suspends until some emission is non-empty and then stops
                // collecting, so [0] cannot go out of bounds. If the flow ends without a non-empty
                // list, first throws, and the catch below handles it.
                viewModel.all.first { it.isNotEmpty() }[0]
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("HomeScreen", "加载数据失败", e)
                null
            }
        }

        // 海洋风渐变背景
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF050E1A),  // 深蓝（顶部）
                            Color(0xFF0A1E33),
                            Color(0xFF0D2847)
                        )
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // verticalScroll lets the three sections grow past the screen height, and spacedBy
            // puts 20dp between them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                HomeHeader()

                // Passing latestReading.value here means a new record or a cleared one recomposes
                // the card.
                WaterQualityCard(onRecordClick, latestReading.value, onRecordListClick)

                QuickActionsRow(onLightControlClick = onLightControlClick, onFishAnimationClick = onFishAnimationClick)
            }
        }
    }
    var waterQuality = WaterQuality(0, 0f, 0f, 0f, 0f)
    @Composable
    private fun HomeHeader() {
        // Only the header sets its own 20dp side padding, while the card and action row use 16dp.
        Column(
            modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "珊瑚养殖控制台",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = "Reef Tank Monitor",
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * A 0.85 alpha on the surface colour lets the gradient show through, and the border is primary
     * at 15% alpha.
     */
    @Composable
    private fun WaterQualityCard(
        onRecordClick: () -> Unit,
        waterQuality: WaterQuality?,
        onRecordListClick: () -> Unit
    ) {
        // 16.dp 边距

        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)
            ),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
            )
        ) {
            // The card's ColumnScope is passed explicitly as this. The two callbacks go in the
            // reverse order of this method's parameters, so any change must keep them matched to
            // WaterQualityCardContent's parameter order.
            WaterQualityCardContent(onRecordListClick, onRecordClick, this, waterQuality)
        }
    }

    /**
     * Title, the four readings of waterQuality ("--" while there is none) and the record and list
     * buttons.
     */
    @Composable
    private fun WaterQualityCardContent(
        onRecordListClick: () -> Unit,
        onRecordClick: () -> Unit,
        columnScope: ColumnScope,
        waterQuality: WaterQuality?
    ) = with(columnScope) {
        Text(
            text = "水质参数",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            WaterQualityItem("KH", waterQuality?.kh?.toString() ?: "--", "dKH")
            WaterQualityItem("Ca", waterQuality?.ca?.toString() ?: "--", "ppm")
            WaterQualityItem("Mg", waterQuality?.mg?.toString() ?: "--", "ppm")
            WaterQualityItem("pH", waterQuality?.ph?.toString() ?: "--", "")
        }
        Row(
            modifier = Modifier.align(Alignment.End).padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedButton(onClick = onRecordListClick) { Text("历史数据") }
            Button(onClick = onRecordClick) { Text("记录数据") }
        }
    }


    /**
     * weight(1f) gives every item in the calling Row an equal share, so three items would each
     * take a third of the width.
     */
    @Composable
    fun RowScope.WaterQualityItem(
        name: String,
        value: String,
        unit: String
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelMedium
            )
            // Bottom alignment plus the unit's 2dp bottom padding keeps the smaller unit text
            // sitting low beside the large value.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = value,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                Text(
                    text = unit,
                    modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    /**
     * Both cards use weight(1f), so on a 360dp-wide screen 360 − 32 padding − 16 gap = 312dp,
     * which gives each card 156dp.
     */
    @Composable
    private fun QuickActionsRow(
        onLightControlClick: () -> Unit,
        onFishAnimationClick: () -> Unit
    ) {
        // 16.dp 边距
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // onFishAnimationClick drives this first card, and onLightControlClick drives the second
            // one.
            QuickActionCard(
                iconRes = R.drawable.baseline_movie_24,
                label = "神仙鱼动画",
                onClick = onFishAnimationClick,
                accent = MaterialTheme.colorScheme.primary
            )

            QuickActionCard(
                iconRes = R.drawable.baseline_light_mode_24,
                label = "灯光控制",
                onClick = onLightControlClick,
                accent = MaterialTheme.colorScheme.tertiary
            )
        }
    }

    @Composable
    private fun RowScope.QuickActionCard(
        iconRes: Int,
        label: String,
        onClick: () -> Unit,
        accent: Color
    ) {
        // This Card overload takes onClick, so the whole 110dp-high card is the click target. Its
        // border reuses accent at 20% alpha.
        Card(
            onClick = onClick,
            modifier = Modifier
                .weight(1f)
                .height(110.dp),
            shape = MaterialTheme.shapes.large,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)
            ),
            border = BorderStroke(
                1.dp,
                accent.copy(alpha = 0.2f)
            )
        ) {
            // accent is passed on, so the content and the border draw from the same colour.
            QuickActionCardContent(iconRes, label, accent)
        }
    }

    @Composable
    private fun QuickActionCardContent(iconRes: Int, label: String, accent: Color) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = accent
            )
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }


}
