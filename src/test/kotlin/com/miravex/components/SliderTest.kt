/*
 * Checks Slider against the range 10..30 with three steps, using value state that the callback
 * updates. Drags past either edge clamp to the range ends, and a tap snaps to the nearest step.
 */
package com.miravex.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SliderTest {
    @get:Rule val rule = createComposeRule()

    @Test fun dragAndTapStayInRangeAndSnapToSteps() {
        var value by mutableFloatStateOf(20f)
        rule.setKomo { Slider(value, { value = it }, Modifier.testTag("s"), valueRange = 10f..30f, steps = 3) }
        // The swipe ends 200 px past the right edge, so the value clamps to the top of the range,
        // 30.
        rule.onNodeWithTag("s").performTouchInput { swipeRight(centerX, right + 200f) }
        assertEquals(30f, value)
        // Likewise, a swipe past the left edge clamps to 10.
        rule.onNodeWithTag("s").performTouchInput { swipeLeft(centerX, left - 200f) }
        assertEquals(10f, value)
        // Steps 3 split 10..30 into 15, 20 and 25; a tap a little past the middle lands on 20.
        rule.onNodeWithTag("s").performTouchInput { click(percentOffset(0.55f, 0.5f)) }
        assertEquals(20f, value)
    }
}
