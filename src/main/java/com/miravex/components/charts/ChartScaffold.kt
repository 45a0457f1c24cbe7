/*
 * Draws the common frame for value charts on a Canvas. It derives a y domain from all series
 * values, gives each category an equal-width slot, draws the grid and axis labels, and then passes
 * a ChartPlotScope to the caller's draw lambda to paint the series. An Animatable progress replays
 * from 0 to 1 when the series change. Pointer input writes the touched slot into scrubIndex, which
 * both the draw lambda and the tooltip read. seriesPositions and buildLinePath let a draw lambda
 * place values on the same scale and join them.
 */
package com.miravex.components.charts

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles
import kotlin.math.roundToInt

/** One value of a series: its category [x] and value [y]. */
data class ChartPoint(val x: String, val y: Float)

/** A named series of points drawn in [color]. */
data class ChartSeries(val name: String, val color: Color, val points: List<ChartPoint>)

/**
 * What a chart draws with: the draw scope itself, the plot area, the y [domain] it spans, the
 * category slots and the entry-animation [progress]; [scrubIndex] is the touched slot, if any.
 */
class ChartPlotScope(
    drawScope: DrawScope,
    val plotRect: Rect,
    val domain: ClosedFloatingPointRange<Float>,
    val columnCount: Int,
    val slotWidth: Float,
    val progress: Float,
    val scrubIndex: Int?,
) : DrawScope by drawScope {
    /**
     * For example, a domain of -20..100 gives 120, so a value of 40 sits half way up the plot.
     */
    val span: Float get() = domain.endInclusive - domain.start
}

/** Whole numbers without decimals, others with one. */
fun defaultYFormatter(value: Float): String =
    if (value == value.roundToInt().toFloat()) value.roundToInt().toString() else "%.1f".format(value)

/** Axis and value label style. */
@Composable
fun chartLabelStyle(): TextStyle = MaterialTheme.komoTypography.labelMedium.copy(color = MaterialTheme.styles.mutedForeground)

/** Centre of each value's slot, placed on the y [domain] inside [plotRect]. */
fun seriesPositions(
    values: List<Float>,
    plotRect: Rect,
    domain: ClosedFloatingPointRange<Float>,
    slotWidth: Float,
): List<Offset> = values.mapIndexed { i, v ->
    Offset(
        plotRect.left + (i + 0.5f) * slotWidth,
        plotRect.bottom - (v - domain.start) / (domain.endInclusive - domain.start) * plotRect.height,
    )
}

/** A line through [positions]; [smooth] joins them with horizontal-tangent curves. */
fun buildLinePath(positions: List<Offset>, smooth: Boolean): Path = Path().apply {
    // An empty list yields an empty path, and a single point gives only a moveTo.
    positions.forEachIndexed { i, p ->
        if (i == 0) {
            moveTo(p.x, p.y)
        } else if (smooth) {
            val prev = positions[i - 1]
            // Both control points sit at the horizontal midpoint, at the previous and current y.
            // For example, from (0,100) to (40,20) the controls are (20,100) and (20,20).
            val midX = (prev.x + p.x) / 2f
            cubicTo(midX, prev.y, midX, p.y, p.x, p.y)
        } else {
            lineTo(p.x, p.y)
        }
    }
}

/**
 * The frame shared by the charts: y domain, grid, axis labels, entry animation, touch scrubbing
 * with its tooltip, legend and horizontal scrolling; [draw] paints the series into the plot, and
 * [valueLabels] leaves room above it for labels over the values.
 */
@Composable
internal fun ChartScaffold(
    series: List<ChartSeries>,
    modifier: Modifier = Modifier,
    axisOptions: ChartAxisOptions = ChartAxisOptions(),
    showTooltip: Boolean = true,
    showLegend: Boolean = false,
    chartHeight: Dp = 220.dp,
    scrollable: Boolean = false,
    minColumnWidth: Dp = 56.dp,
    animate: Boolean = true,
    animationDurationMillis: Int = 800,
    valueLabels: Boolean = false,
    draw: ChartPlotScope.(ChartPlotScope) -> Unit,
) {
    val styles = MaterialTheme.styles
    val labelStyle = chartLabelStyle()
    val measurer = rememberTextMeasurer()
    // The slot count is the longest series, so shorter series leave later slots empty. With no
    // series it is 0, and no slots, labels or scrubbing exist.
    val columnCount = series.maxOfOrNull { it.points.size } ?: 0
    val values = series.flatMap { s -> s.points.map { it.y } }
    // The zero line is always inside the domain, so bars and areas have a baseline to grow from.
    val domain = axisOptions.yDomain ?: run {
        // For example, values 5..80 give 0..80 and values -10..30 give -10..30. All zeros or no
        // values give 0..1, so the span is never zero.
        val lo = minOf(0f, values.minOrNull() ?: 0f)
        val hi = maxOf(0f, values.maxOrNull() ?: 0f)
        if (hi > lo) lo..hi else lo..(lo + 1f)
    }
    // Starting at 1 when animate is false means the first frame is fully drawn before the effect
    // runs.
    val progress = remember { Animatable(if (animate) 0f else 1f) }
    // Keyed on series and animate, so a new series list replays the animation from 0. An equal
    // list of data-class series counts as unchanged.
    LaunchedEffect(series, animate) {
        if (animate) {
            progress.snapTo(0f)
            progress.animateTo(1f, tween(animationDurationMillis))
        } else {
            progress.snapTo(1f)
        }
    }
    // Null means no touch. The gestures below set it, and both the draw lambda and the tooltip
    // read it.
    var scrubIndex by remember { mutableStateOf<Int?>(null) }
    // A hidden axis gives up its default inset; for example, showY = false moves the plot to the
    // left edge.
    val insets = AxisInsetsDp().let { AxisInsetsDp(if (axisOptions.showY) it.left else 0.dp, if (axisOptions.showX) it.bottom else 0.dp) }
    val density = LocalDensity.current

    Column(modifier) {
        BoxWithConstraints(Modifier.fillMaxWidth().height(chartHeight)) {
            // For example, 10 columns need 560dp plus the left inset. The canvas takes that width
            // only when scrollable and wider than maxWidth.
            val wanted = insets.left + minColumnWidth * columnCount
            val canvasWidth = if (scrollable && wanted > maxWidth) wanted else maxWidth
            val leftPx = with(density) { insets.left.toPx() }
            // Slots split the width right of the inset evenly; for example, a 400px canvas with a
            // 40px inset and 6 columns gives 60px slots.
            val slotWidth = if (columnCount == 0) 0f else (with(density) { canvasWidth.toPx() } - leftPx) / columnCount
            // Touches inside the inset or past the last slot clamp to the nearest end. For
            // example, with 60px slots and a 40px inset, x = 170 gives (130 / 60).toInt() = 2.
            fun slotAt(x: Float): Int? =
                if (columnCount == 0) null else ((x - leftPx) / slotWidth).toInt().coerceIn(0, columnCount - 1)

            // The scroll state is remembered inside this branch, so it is kept only while the
            // canvas is wider than the available space.
            Box(if (canvasWidth > maxWidth) Modifier.horizontalScroll(rememberScrollState()) else Modifier) {
                Canvas(
                    Modifier
                        .width(canvasWidth)
                        .fillMaxHeight()
                        .then(
                            if (showTooltip) {
                                Modifier
                                    .pointerInput(columnCount, slotWidth) {
                                        // The slot is marked as soon as a finger lands and cleared
                                        // once tryAwaitRelease returns, which happens on both
                                        // release and cancel.
                                        detectTapGestures(onPress = {
                                            scrubIndex = slotAt(it.x)
                                            tryAwaitRelease()
                                            scrubIndex = null
                                        })
                                    }
                                    .pointerInput(columnCount, slotWidth) {
                                        detectDragGestures(
                                            onDragStart = { scrubIndex = slotAt(it.x) },
                                            onDragEnd = { scrubIndex = null },
                                            onDragCancel = { scrubIndex = null },
                                        ) { change, _ -> scrubIndex = slotAt(change.position.x) }
                                    }
                            } else {
                                Modifier
                            }
                        )
                ) {
                    // Value labels stand 4 px above their bars, so the plot leaves room for one over the tallest.
                    val top = 8f + if (valueLabels) measurer.measure("0", labelStyle).size.height + 4f else 0f
                    // The plot starts right of the y-axis inset, ends above the x-axis inset and
                    // runs to the canvas's right edge.
                    val plot = Rect(leftPx, top, size.width, size.height - insets.bottom.toPx())
                    val span = domain.endInclusive - domain.start
                    // Forcing at least one interval keeps the division below away from zero. With
                    // 4 intervals, five lines are drawn, at 0, 25, 50, 75 and 100% of the domain.
                    val ticks = axisOptions.yTickCount.coerceAtLeast(1)
                    for (t in 0..ticks) {
                        val v = domain.start + span * t / ticks
                        // This is the same mapping seriesPositions uses, so the grid and the
                        // series share one vertical scale.
                        val y = plot.bottom - (v - domain.start) / span * plot.height
                        if (axisOptions.showHorizontalGrid) {
                            drawLine(styles.border, Offset(plot.left, y), Offset(plot.right, y), 1.dp.toPx())
                        }
                        if (axisOptions.showY) {
                            val layout = measurer.measure(axisOptions.yLabelFormatter(v), labelStyle)
                            // Each label is right-aligned 6px left of the plot and vertically
                            // centred on its line.
                            drawText(layout, topLeft = Offset(plot.left - layout.size.width - 6f, y - layout.size.height / 2f))
                        }
                    }
                    for (i in 0 until columnCount) {
                        val x = plot.left + (i + 0.5f) * slotWidth
                        if (axisOptions.showVerticalGrid) {
                            drawLine(styles.border, Offset(x, plot.top), Offset(x, plot.bottom), 1.dp.toPx())
                        }
                        // The first series with a point at this index supplies the label, so
                        // labels match across series by position, not by x value.
                        val label = series.firstNotNullOfOrNull { it.points.getOrNull(i) }?.x
                        if (axisOptions.showX && label != null) {
                            val layout = measurer.measure(axisOptions.xLabelFormatter(label), labelStyle)
                            drawText(layout, topLeft = Offset(x - layout.size.width / 2f, plot.bottom + 4f))
                        }
                    }
                    // Built after the grid so the series paint over it. Reading progress.value
                    // here makes the canvas redraw on every animation frame.
                    val scope = ChartPlotScope(this, plot, domain, columnCount, slotWidth, progress.value, scrubIndex)
                    scope.draw(scope)
                }
                // Copied to a local so the smart cast to non-null holds inside the offset lambda.
                val touched = scrubIndex
                if (showTooltip && touched != null) {
                    ChartTooltip(series, touched, axisOptions, Modifier.offset {
                        // The tooltip's left edge sits at the touched slot's left edge, at the top
                        // of the chart.
                        IntOffset((leftPx + touched * slotWidth).roundToInt(), 0)
                    })
                }
            }
        }
        if (showLegend) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                series.forEach { s ->
                    Row {
                        Box(Modifier.padding(top = 4.dp).size(8.dp).background(s.color, CircleShape))
                        Spacer(Modifier.width(4.dp))
                        Text(s.name, style = labelStyle)
                    }
                }
            }
        }
    }
}

/** The touched category's label and each series' value there. */
@Composable
private fun ChartTooltip(series: List<ChartSeries>, index: Int, options: ChartAxisOptions, modifier: Modifier) {
    val styles = MaterialTheme.styles
    val shape = RoundedCornerShape(MaterialTheme.radius.md)
    val typography = MaterialTheme.komoTypography
    Column(
        modifier
            .background(styles.popover, shape)
            .border(1.dp, styles.border, shape)
            .padding(horizontal = 8.dp, vertical = 6.dp)
    ) {
        // The header comes from the first series that has a point at the index, as for the x-axis
        // labels. Series with no point there add no line.
        series.firstNotNullOfOrNull { it.points.getOrNull(index) }?.let {
            Text(options.xLabelFormatter(it.x), style = typography.labelMedium.copy(color = styles.popoverForeground))
        }
        series.forEach { s ->
            s.points.getOrNull(index)?.let {
                Text("${s.name}: ${options.yLabelFormatter(it.y)}", style = typography.labelMedium.copy(color = s.color))
            }
        }
    }
}
