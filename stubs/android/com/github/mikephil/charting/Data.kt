/* Stand-in for MPAndroidChart's data classes (see Components.kt). */
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class Entry(val x: Float, val y: Float)

class LineDataSet(override val entries: List<Entry>, override val label: String) : ILineDataSet {
    override var color = 0xFF000000.toInt()
    override var circleColor = 0xFF000000.toInt()
    override var circleHoleColor = 0xFFFFFFFF.toInt()
    /**
     * Kept as given, while the library clamps line width to between 0 and 10 dp.
     */
    override var lineWidth = 1f
    override var circleRadius = 4f
    override var circleHoleRadius = 2f
    var highLightColor = 0xFFFFFFFF.toInt()
    override var isDrawCirclesEnabled = true
        private set
    override var isDrawValuesEnabled = true
        private set

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}

class LineData(val dataSets: List<ILineDataSet>)
