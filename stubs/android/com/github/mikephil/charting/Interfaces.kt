/* Stand-in for MPAndroidChart's interfaces and formatter (see Components.kt). */
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

/**
 * Declares far fewer members than the library interface.
 */
interface ILineDataSet {
    val entries: List<Entry>
    val label: String
    val color: Int
    val circleColor: Int
    val circleHoleColor: Int
    val lineWidth: Float
    val circleRadius: Float
    val circleHoleRadius: Float
    val isDrawCirclesEnabled: Boolean
    val isDrawValuesEnabled: Boolean
}
