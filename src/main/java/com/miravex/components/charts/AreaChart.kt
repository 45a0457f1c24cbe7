/*
 * Draws an area chart by handing layout, axes, tooltip, legend, scrolling and the 800 ms entry
 * animation to ChartScaffold, and supplying only the drawing step as a lambda that receives the
 * plot geometry. That lambda first clips to the animation progress. Inside the clip, it fills each
 * series from its line down to the zero baseline and strokes the line on top. It then restores the
 * canvas and draws unclipped markers at the scrubbed column.
 */
package com.miravex.components.charts

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.themes.styles

/** Filled area under a data line, with optional gradient fill. */
@Composable
fun AreaChart(
    series: List<ChartSeries>,
    modifier: Modifier = Modifier,
    axisOptions: ChartAxisOptions = ChartAxisOptions(),
    showTooltip: Boolean = true,
    showLegend: Boolean = false,
    strokeWidth: Dp = 2.dp,
    smooth: Boolean = true,
    gradientFill: Boolean = true,
    fillAlpha: Float = 0.25f,
    animate: Boolean = true,
    chartHeight: Dp = 220.dp,
    scrollable: Boolean = false,
    minColumnWidth: Dp = 56.dp,
) {
    val density = LocalDensity.current
    // Dp values are turned into pixels once per composition with the current density, so the draw
    // lambda works only in pixels.
    val strokePx = strokeWidth.let { with(density) { it.toPx() } }
    val pointRadiusPx = with(density) { 3.dp.toPx() }
    // The popover surface colour becomes the inner dot of each scrub marker, which turns the
    // series-coloured circle into a ring.
    val surface = MaterialTheme.styles.popover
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
        animationDurationMillis = 800,
        draw = { plot ->
            // Clip the area and line to the entry-animation progress so the
            // fill grows in together with the line.
            val clipRect = plot.plotRect
            val animClipRight = clipRect.left + (clipRect.right - clipRect.left) * plot.progress
            val originalSize = this.size
            this.drawContext.canvas.save()
            try {
                // The clip grows with progress. For example, with a plotRect from 40 to 340 and
                // progress 0.5, it keeps x from 0 to 190 over the full height.
                this.drawContext.transform.clipRect(0f, 0f, animClipRight, this.size.height, ClipOp.Intersect)
                // This is the y pixel of the value 0, found with the same mapping as the points.
                // With domain start -10, span 40, top 0 and bottom 200, it gives 200 - (10/40)*200
                // = 150.
                val bottomY = plot.plotRect.bottom - ((0f - plot.domain.start) / plot.span) *
                    (plot.plotRect.bottom - plot.plotRect.top)
                series.forEach { s ->
                    val points = s.points.take(plot.columnCount)
                    val positions = seriesPositions(points.map { it.y }, plot.plotRect, plot.domain, plot.slotWidth)
                    // An empty series is skipped, because first() and last() below would throw on
                    // it.
                    if (positions.isNotEmpty()) {
                        val path = buildLinePath(positions, smooth)
                        // The fill outline follows the line, drops to the baseline at the last x,
                        // returns to the first x and closes.
                        val fillPath = Path().apply {
                            addPath(path)
                            lineTo(positions.last().x, bottomY)
                            lineTo(positions.first().x, bottomY)
                            close()
                        }
                        val brush: Brush = if (gradientFill) {
                            // This gradient fades from alpha 0.4 at the plot top to transparent at
                            // the baseline, and it does not use fillAlpha.
                            Brush.verticalGradient(
                                colors = listOf(s.color.copy(alpha = 0.4f), s.color.copy(alpha = 0f)),
                                startY = plot.plotRect.top,
                                endY = bottomY,
                            )
                        } else {
                            // Two equal colours give a flat fill at fillAlpha.
                            Brush.verticalGradient(
                                colors = listOf(s.color.copy(alpha = fillAlpha), s.color.copy(alpha = fillAlpha)),
                            )
                        }
                        // The fill is drawn before the stroke, so the line stays visible over it.
                        drawPath(fillPath, brush = brush)
                        drawPath(path, color = s.color, style = Stroke(width = strokePx))
                    }
                }
            } finally {
                this.drawContext.canvas.restore()
                // The draw size is reset after restore, so later drawing uses the size captured
                // before clipping.
                this.drawContext.size = originalSize
            }

            plot.scrubIndex?.let { idx ->
                series.forEach { s ->
                    val p = s.points.getOrNull(idx) ?: return@forEach
                    // The marker sits at the centre of its slot. For idx 2 and slotWidth 50, x is
                    // left + 125.
                    val x = plot.plotRect.left + (idx + 0.5f) * plot.slotWidth
                    val y = plot.plotRect.bottom - ((p.y - plot.domain.start) / plot.span) *
                        (plot.plotRect.bottom - plot.plotRect.top)
                    // The outer circle is 1.5 px larger than the surface-coloured circle drawn
                    // over it, which leaves a series-coloured ring.
                    drawCircle(color = s.color, radius = pointRadiusPx + 1.5f, center = Offset(x, y))
                    drawCircle(color = surface, radius = pointRadiusPx, center = Offset(x, y))
                }
            }
        },
    )
}
