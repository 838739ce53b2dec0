/*
 * Shows stored water-quality readings as a four-line chart (KH, Ca, Mg, pH) above a scrolling text
 * list, on a dark gradient background. The activity only hosts WaterQualityScreen inside AppTheme.
 * The screen collects the view model's all flow and hands the same list to both the chart and the
 * list. A reading's position in that list becomes its chart x value. formatDate turns timestamps
 * into both the axis labels and the list text.
 */
package com.cybezo.reefreef.ui.record

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cybezo.reefreef.AppTheme
import com.cybezo.reefreef.db.entity.WaterQuality
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DataDisplayActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                WaterQualityScreen()
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaterQualityScreen(model: WaterQualityViewModel = viewModel()) {
    // Starting from an empty list means the first frame shows no chart and an empty list until the
    // flow emits.
    val allData by model.all.collectAsState(initial = emptyList())

    // The gradient runs from the darkest blue at the top to a lighter blue at the bottom, behind
    // everything on screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF050E1A),
                        Color(0xFF0A1E33),
                        Color(0xFF0D2847)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Transparent container lets the Box gradient show through, and the content padding keeps
        // the column below the top bar.
        Scaffold(
            topBar = waterQualityTopBar,
            containerColor = Color.Transparent
        ) { padding ->
            Column(modifier = Modifier.padding(padding)) {
                // 折线图展示
                if (allData.isNotEmpty()) {
                    // Composed only once at least one reading exists.
                    LineChartView(allData)
                }
                // 数据列表展示
                DataListView(allData)
            }
        }
    }
}

@Composable
fun LineChartView(dataList: List<WaterQuality>) {
    // The factory runs only when the chart view is first created, and no update block is given, so
    // the chart's contents and labels come from the list present at that moment.
    AndroidView(
        factory = { context ->
            LineChart(context).apply {
                description.isEnabled = false
                legend.form = Legend.LegendForm.LINE
                legend.textColor = Color(0xFFE0F4FB).toArgb()

                // X轴配置
                xAxis.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        val index = value.toInt()
                        // Axis values are list indices: value 2.0 becomes the timestamp of
                        // dataList[2], while values outside the list get an empty label.
                        return if (index in dataList.indices) formatDate(dataList[index].timestamp) else ""
                    }
                }
                // Granularity 1 keeps labels on whole indices, so each label matches exactly one
                // reading.
                xAxis.granularity = 1f
                xAxis.labelRotationAngle = -45f
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.textColor = Color(0xFFB0D4E8).toArgb()
                xAxis.textSize = 11f
                xAxis.axisLineColor = Color(0xFF2A5A7A).toArgb()
                xAxis.gridColor = Color(0xFF1A3A52).toArgb()
                xAxis.gridLineWidth = 1f

                // Y轴配置
                axisLeft.textColor = Color(0xFFB0D4E8).toArgb()
                axisLeft.textSize = 11f
                axisLeft.axisLineColor = Color(0xFF2A5A7A).toArgb()
                axisLeft.gridColor = Color(0xFF1A3A52).toArgb()
                axisLeft.gridLineWidth = 1f
                // With the right axis off, all four series are drawn against the single left-axis
                // scale.
                axisRight.isEnabled = false

                // 背景
                setBackgroundColor(Color.Transparent.toArgb())
                setDrawGridBackground(false)
                setDrawBorders(false)

                // 准备数据
                val khEntries = ArrayList<Entry>()
                val caEntries = ArrayList<Entry>()
                val mgEntries = ArrayList<Entry>()
                val phEntries = ArrayList<Entry>()

                // Each reading adds one point to every series at x equal to its index. With three
                // readings, all four series use x = 0, 1, 2 and stay aligned with the date labels.
                dataList.forEachIndexed { index, data ->
                    khEntries.add(Entry(index.toFloat(), data.kh))
                    caEntries.add(Entry(index.toFloat(), data.ca))
                    mgEntries.add(Entry(index.toFloat(), data.mg))
                    phEntries.add(Entry(index.toFloat(), data.ph))
                }

                // 创建数据集
                val dataSets = listOf(
                    createDataSet(khEntries, "KH", Color(0xFF00E5FF).toArgb()),
                    createDataSet(caEntries, "Ca", Color(0xFFFF7A59).toArgb()),
                    createDataSet(mgEntries, "Mg", Color(0xFF2EC4B6).toArgb()),
                    createDataSet(phEntries, "Ph", Color(0xFFCE93D8).toArgb())
                )

                // Assigning data attaches the four series to the chart in KH, Ca, Mg, Ph order.
                data = LineData(dataSets)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp)
            .padding(16.dp)
    )
}

/**
 * Builds one styled series: line and circles in the given color, white hole in each circle, white
 * highlight, and no value text above points.
 */
fun createDataSet(entries: List<Entry>, label: String, color: Int): ILineDataSet =
    LineDataSet(entries, label).apply {
        setDrawCircles(true)
        setDrawValues(false)
        this.color = color
        circleColor = color
        circleHoleColor = Color.White.toArgb()
        lineWidth = 3f
        circleRadius = 5f
        circleHoleRadius = 2.5f
        highLightColor = Color.White.toArgb()
    }

@Composable
fun DataListView(dataList: List<WaterQuality>) {
    LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
        // One row per reading, in the same order as the chart indices, so row n describes the
        // point at x = n.
        items(dataList) { data ->
            Text(
                text = "${formatDate(data.timestamp)}  KH: ${data.kh}  Ca: ${data.ca}  Mg: ${data.mg}  Ph: ${data.ph}",
                color = Color(0xFFE0F4FB),
                modifier = Modifier.padding(vertical = 4.dp)
            )
        }
    }
}

/**
 * Formats epoch milliseconds in the device's default time zone and locale; for example, 0 renders
 * as 1970-01-01 00:00:00 when the zone is UTC. A new formatter is created on every call.
 */
fun formatDate(timestamp: Long): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(Date(timestamp))
}
