/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * chart settings, data and formatter types that LineChartView and createDataSet use.
 */
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = 0xFF000000.toInt()
    var textSize = 10f
}

class Description : ComponentBase()

class Legend : ComponentBase() {
    enum class LegendForm { LINE }

    var form = LegendForm.LINE
}

open class AxisBase : ComponentBase() {
    var axisLineColor = 0xFF808080.toInt()
    var gridColor = 0xFF808080.toInt()
    var gridLineWidth = 1f
    var granularity = 1f
    var valueFormatter = ValueFormatter()
}

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position = XAxisPosition.BOTTOM
    var labelRotationAngle = 0f
}

class YAxis : AxisBase()
