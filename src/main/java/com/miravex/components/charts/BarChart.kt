/*
 * Draws grouped vertical bars by building a drawing lambda and passing it to ChartScaffold
 * together with the layout and animation options. The lambda reads plotRect, domain, span,
 * slotWidth, columnCount and progress from its ChartPlotScope receiver. Within each x-column,
 * every series gets an equal-width sub-slot ordered by series index. Corner radius, text measurer,
 * label style and muted colour are resolved here from density and theme before the lambda captures
 * them.
 */
package com.miravex.components.charts

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.miravex.themes.styles

import kotlin.math.max

/**
 * Bar chart — grouped bars when multiple series share an x-category.
 *
 * @param barWidthFraction fraction of each category slot's width occupied by its bar group.
 * @param barCornerRadius corner radius of the bars.
 * @param showValueLabels draw the y value above each bar when the animation has settled.
 */
@Composable
@Suppress(
    "LongParameterList",
    "LongMethod",
    "CyclomaticComplexMethod",
    "NestedBlockDepth",
)
fun BarChart(
    series: List<ChartSeries>,
    modifier: Modifier = Modifier,
    axisOptions: ChartAxisOptions = ChartAxisOptions(),
    showTooltip: Boolean = true,
    showLegend: Boolean = false,
    showValueLabels: Boolean = false,
    barCornerRadius: Dp = 4.dp,
    barWidthFraction: Float = 0.7f,
    animate: Boolean = true,
    chartHeight: Dp = 220.dp,
    scrollable: Boolean = false,
    minColumnWidth: Dp = 56.dp,
) {
    val density = LocalDensity.current
    val cornerPx = with(density) { barCornerRadius.toPx() }
    val measurer = rememberTextMeasurer()
    val labelStyle = chartLabelStyle()
    val mutedColor = MaterialTheme.styles.mutedForeground

    // Every value the lambda captures is a remember key, so any change to them rebuilds the lambda
    // instead of leaving stale captured values.
    val drawContent: ChartPlotScope.(ChartPlotScope) -> Unit =
        remember(series, cornerPx, barWidthFraction, showValueLabels, axisOptions, measurer, labelStyle, mutedColor) {
            {
                val plot = plotRect
                // Baseline at value 0.
                val baseline = plot.bottom - (0f - domain.start) / span * (plot.bottom - plot.top)
                val groupWidth = slotWidth * barWidthFraction
                // For example, a slot of 100px with fraction 0.7 gives a 70px group, and two
                // series give 35px per bar.
                val barWidth = groupWidth / series.size
                for (index in 0 until columnCount) {
                    // Centres the group in its slot: index 0 with a 100px slot and 70px group
                    // starts 15px right of plot.left.
                    val groupLeft = plot.left + slotWidth * (index + 0.5f) - groupWidth / 2f
                    series.forEachIndexed { seriesIndex, chartSeries ->
                        val point = chartSeries.points.getOrNull(index) ?: return@forEachIndexed
                        val fullTop =
                            plot.bottom - (point.y - domain.start) / span * (plot.bottom - plot.top)
                        // At progress 0 every bar collapses onto the baseline, and at progress 1
                        // it reaches its full height.
                        val animatedTop = baseline + (fullTop - baseline) * progress
                        val barLeft = groupLeft + seriesIndex * barWidth
                        // Taking the min and max lets negative values grow downward from the
                        // baseline with a non-negative height.
                        val top = minOf(animatedTop, baseline)
                        val height = maxOf(animatedTop, baseline) - top
                        drawRoundRect(
                            color = chartSeries.color,
                            topLeft = Offset(barLeft + barWidth * 0.08f, top),
                            size = Size(barWidth * 0.84f, max(0f, height)),
                            cornerRadius = CornerRadius(cornerPx),
                        )
                        // Labels appear only once the animation has finished, so they never trail
                        // moving bars.
                        if (showValueLabels && progress >= 1f) {
                            val label = axisOptions.yLabelFormatter(point.y)
                            val layout = measurer.measure(label, labelStyle)
                            drawText(
                                layout,
                                mutedColor,
                                Offset(
                                    barLeft + barWidth / 2f - layout.size.width / 2f,
                                    top - layout.size.height - 4f,
                                ),
                            )
                        }
                    }
                }
            }
        }

    ChartScaffold(
        series = series,
        modifier = modifier,
        axisOptions = axisOptions,
        showTooltip = showTooltip,
        showLegend = showLegend,
        chartHeight = chartHeight,
        scrollable = scrollable,
        minColumnWidth = minColumnWidth,
        animate = animate,
        animationDurationMillis = 600,
        valueLabels = showValueLabels,
        draw = drawContent,
    )
}
