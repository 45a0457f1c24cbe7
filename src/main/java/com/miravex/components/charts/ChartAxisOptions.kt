package com.miravex.components.charts

/**
 * Per-chart axis configuration.
 *
 * @property xLabelFormatter formats a category/x value for the x axis.
 * @property yLabelFormatter formats a numeric y tick.
 */
data class ChartAxisOptions(
    val showX: Boolean = true,
    val showY: Boolean = true,
    val showHorizontalGrid: Boolean = true,
    val showVerticalGrid: Boolean = false,
    val yTickCount: Int = 4,
    val yDomain: ClosedFloatingPointRange<Float>? = null,
    val xLabelFormatter: (String) -> String = { it },
    val yLabelFormatter: (Float) -> String = ::defaultYFormatter,
)
