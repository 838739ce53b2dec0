/*
 * Stand-in for MPAndroidChart's LineChart (see Components.kt): draws the left axis with its grid
 * and labels, the bottom axis with the formatter's labels, each data set as a line with circles,
 * and the legend.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context) : View(context) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Defaults to true here; the library draws no grid background unless asked to.
     */
    private var drawGridBackground = true
    private var drawBorders = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    fun setDrawBorders(enabled: Boolean) {
        drawBorders = enabled
    }

    /**
     * The isEnabled flags are never read, unlike in the library: the description and right axis
     * are never drawn, and the legend and other axes always are.
     */
    override fun onDraw(canvas: Canvas) {
        // With no data nothing is drawn, while the library shows its no-data text.
        val sets = data?.dataSets ?: return
        val points = sets.flatMap { it.entries }
        if (points.isEmpty()) return
        val density = resources.displayMetrics.density
        val minX = points.minOf { it.x }
        val maxX = maxOf(points.maxOf { it.x }, minX + 1)
        val minY = minOf(0f, points.minOf { it.y })
        val maxY = maxOf(points.maxOf { it.y }, minY + 1)
        val left = 40 * density
        val top = 8 * density
        val right = width - 8 * density
        val bottom = height - 96 * density
        fun px(x: Float) = left + (x - minX) / (maxX - minX) * (right - left)
        fun py(y: Float) = bottom - (y - minY) / (maxY - minY) * (bottom - top)

        paint.style = Paint.Style.FILL
        if (drawGridBackground) {
            paint.color = 0xFFF0F0F0.toInt()
            canvas.drawRect(left, top, right, bottom, paint)
        }
        paint.textSize = axisLeft.textSize * density
        // There are always five labels at even steps; the library's axes default to six labels.
        for (i in 0..4) {
            val value = minY + (maxY - minY) * i / 4
            paint.color = axisLeft.gridColor
            paint.strokeWidth = axisLeft.gridLineWidth
            canvas.drawLine(left, py(value), right, py(value), paint)
            paint.color = axisLeft.textColor
            canvas.drawText(axisLeft.valueFormatter.getFormattedValue(value), 0f, py(value), paint)
        }
        paint.textSize = xAxis.textSize * density
        // A rotated label ends at its tick, so it hangs below the axis.
        paint.textAlign = if (xAxis.labelRotationAngle < 0) Paint.Align.RIGHT else Paint.Align.CENTER
        var x = minX
        while (x <= maxX) {
            paint.color = xAxis.gridColor
            paint.strokeWidth = xAxis.gridLineWidth
            canvas.drawLine(px(x), top, px(x), bottom, paint)
            paint.color = xAxis.textColor
            canvas.save()
            canvas.rotate(xAxis.labelRotationAngle, px(x), bottom + paint.textSize)
            canvas.drawText(xAxis.valueFormatter.getFormattedValue(x), px(x), bottom + paint.textSize, paint)
            canvas.restore()
            x += xAxis.granularity
        }
        paint.textAlign = Paint.Align.LEFT
        paint.color = xAxis.axisLineColor
        canvas.drawLine(left, bottom, right, bottom, paint)
        canvas.drawLine(left, top, left, bottom, paint)
        if (drawBorders) {
            canvas.drawLine(left, top, right, top, paint)
            canvas.drawLine(right, top, right, bottom, paint)
        }

        for (set in sets) {
            paint.color = set.color
            paint.strokeWidth = set.lineWidth * density
            set.entries.zipWithNext { a, b -> canvas.drawLine(px(a.x), py(a.y), px(b.x), py(b.y), paint) }
            // Values are printed with y.toString() in the line colour; library sets use their own
            // value formatter and text colour.
            if (set.isDrawValuesEnabled) set.entries.forEach { canvas.drawText(it.y.toString(), px(it.x), py(it.y) - 8 * density, paint) }
            if (!set.isDrawCirclesEnabled) continue
            for (entry in set.entries) {
                paint.color = set.circleColor
                canvas.drawCircle(px(entry.x), py(entry.y), set.circleRadius * density, paint)
                paint.color = set.circleHoleColor
                canvas.drawCircle(px(entry.x), py(entry.y), set.circleHoleRadius * density, paint)
            }
        }

        paint.textSize = legend.textSize * density
        var legendX = left
        val legendY = height - 4 * density
        for (set in sets) {
            paint.color = set.color
            paint.strokeWidth = 3 * density
            canvas.drawLine(legendX, legendY - paint.textSize / 3, legendX + 16 * density, legendY - paint.textSize / 3, paint)
            paint.color = legend.textColor
            canvas.drawText(set.label, legendX + 20 * density, legendY, paint)
            legendX += 28 * density + paint.measureText(set.label)
        }
    }
}
