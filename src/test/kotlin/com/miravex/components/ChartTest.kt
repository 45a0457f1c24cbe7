/*
 * Draws BarChart and AreaChart from one series with a positive and a negative point, then inspects
 * both pixels and semantics. Bar tests freeze or disable the animation and read colours at
 * positions taken from the layout geometry below. They check that bars grow either way from the
 * zero baseline and that value labels appear only after the animation. Area tests check the legend
 * and that a press shows a tooltip until release, unless tooltips are turned off.
 */
package com.miravex.components

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.components.charts.AreaChart
import com.miravex.components.charts.BarChart
import com.miravex.components.charts.ChartAxisOptions
import com.miravex.components.charts.ChartPoint
import com.miravex.components.charts.ChartSeries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartTest {
    @get:Rule val rule = createComposeRule()

    private val red = Color(0xFFFF0000)
    /**
     * Jan at 3 and Feb at -2 put one bar above and one below zero.
     */
    private val sales = ChartSeries("Sales", red, listOf(ChartPoint("Jan", 3f), ChartPoint("Feb", -2f)))

    /**
     * Takes a fresh capture on each call, so every read reflects the current frame.
     */
    private fun pixel(x: Int, y: Int) = rule.onNodeWithTag("chart").captureToImage().asAndroidBitmap().getPixel(x, y)

    // Geometry at density 1: a 300 px chart with a 36 px y-axis gives two 132 px slots centred at
    // x 102 and 234; the plot runs from y 8 to 198 over -2..3, so zero sits at y 122 (value labels
    // lower the plot's top by a label's height).
    @Test fun barsGrowFromTheZeroBaselineAndLabelAfterTheAnimation() {
        val labelled = mutableListOf<Float>()
        val categories = mutableListOf<String>()
        // Stopping the automatic clock lets the test step the bar animation by hand.
        rule.mainClock.autoAdvance = false
        rule.setKomo {
            BarChart(
                listOf(sales), Modifier.width(300.dp).testTag("chart"), showValueLabels = true,
                axisOptions = ChartAxisOptions(showY = false, xLabelFormatter = { categories += it; it },
                    yLabelFormatter = { labelled += it; "$it" }),
            )
        }
        rule.mainClock.advanceTimeByFrame()
        // The capture result is ignored; the call only makes the chart draw, so the formatters
        // run.
        pixel(0, 0)
        // One frame into the animation, no value label has been formatted yet.
        assertTrue(labelled.isEmpty())
        rule.mainClock.advanceTimeBy(1000)
        pixel(0, 0)
        // After 1000 ms both values have gone through yLabelFormatter even though the y-axis is
        // hidden, because value labels use it too.
        assertEquals(setOf(3f, -2f), labelled.toSet())
        assertTrue(categories.containsAll(listOf("Jan", "Feb")))
        // Without a y-axis the Jan bar spans x 30..120; its label shows whole between the chart's
        // top edge and the bar.
        val shot = rule.onNodeWithTag("chart").captureToImage().asAndroidBitmap()
        // Finds the first red row in column 102, the top of the Jan bar.
        val barTop = (0 until shot.height).first { shot.getPixel(102, it) == red.toArgb() }
        // Collects rows above the bar, leaving a 2 px gap, where any pixel in x 40..110 differs
        // from the top-right corner pixel, which serves as the background.
        val ink = (0 until barTop - 2).filter { y -> (40..110).any { x -> shot.getPixel(x, y) != shot.getPixel(299, 0) } }
        // Label ink must exist and start below row 0, so the label is not clipped by the chart's
        // top edge.
        assertTrue("label rows $ink above the bar at $barTop", ink.isNotEmpty() && ink.first() > 0)
    }

    @Test fun barPixels() {
        rule.setKomo {
            BarChart(listOf(sales), Modifier.width(300.dp).testTag("chart"), animate = false, axisOptions = ChartAxisOptions(showY = true))
        }
        // The Jan bar at x 102 rises from zero at y 122, so y 60 is red and y 160 is not.
        assertEquals(red.toArgb(), pixel(102, 60))
        assertNotEquals(red.toArgb(), pixel(102, 160))
        // The Feb bar at x 234 hangs below zero, so y 160 is red and y 60 is not.
        assertEquals(red.toArgb(), pixel(234, 160))
        assertNotEquals(red.toArgb(), pixel(234, 60))
    }

    @Test fun tooltipOnTouchAndLegend() {
        rule.setKomo {
            AreaChart(listOf(sales), Modifier.width(300.dp).testTag("chart"), animate = false, showLegend = true,
                axisOptions = ChartAxisOptions(yLabelFormatter = { "v$it" }))
        }
        rule.onNodeWithText("Sales").assertExists()
        // The area fill makes the point (102, 100) differ from the corner background.
        assertNotEquals(pixel(290, 3), pixel(102, 100))
        rule.onNodeWithTag("chart").performTouchInput { down(androidx.compose.ui.geometry.Offset(102f, 100f)) }
        // Pressing shows the series name with the value passed through yLabelFormatter, so 3
        // becomes "v3.0".
        rule.onNodeWithText("Sales: v3.0").assertExists()
        rule.onNodeWithTag("chart").performTouchInput { up() }
        // Releasing the press removes the tooltip.
        rule.onNodeWithText("Sales: v3.0").assertDoesNotExist()
    }

    @Test fun noTooltipWhenDisabled() {
        rule.setKomo { AreaChart(listOf(sales), Modifier.width(300.dp).testTag("chart"), animate = false, showTooltip = false) }
        rule.onNodeWithTag("chart").performTouchInput { down(androidx.compose.ui.geometry.Offset(102f, 100f)) }
        rule.onNodeWithText("Sales: 3").assertDoesNotExist()
    }
}
