/*
 * Checks the Checkbox and Switch toggles. Clicks flip values held in state, disabled controls
 * never invoke their callbacks, and a null callback affects each control differently. The second
 * test renders with native graphics so that captured bitmaps hold drawn pixels. It then samples
 * the thumb and track colours of a switch in each state.
 */
package com.miravex.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class ToggleTest {
    @get:Rule val rule = createComposeRule()

    @Test fun checkboxAndSwitchToggleUnlessDisabled() {
        // The callbacks write this hoisted state, so the on or off state asserted after a click
        // comes from recomposing with the new value.
        var box by mutableStateOf(false)
        var sw by mutableStateOf(true)
        var disabledCalls = 0
        rule.setKomo {
            Column {
                Checkbox(box, { box = it }, Modifier.testTag("box"))
                Switch(sw, { sw = it }, Modifier.testTag("switch"))
                // Both disabled controls share one counter, so a single callback from either one
                // would make it nonzero.
                Checkbox(false, { disabledCalls++ }, Modifier.testTag("offBox"), enabled = false)
                Switch(false, { disabledCalls++ }, Modifier.testTag("offSwitch"), enabled = false)
            }
        }
        rule.onNodeWithTag("box").assertIsOff().performClick().assertIsOn()
        rule.onNodeWithTag("switch").assertIsOn().performClick().assertIsOff()
        assertEquals(true to false, box to sw)
        rule.onNodeWithTag("offBox").assertIsNotEnabled().performClick()
        rule.onNodeWithTag("offSwitch").assertIsNotEnabled().performClick()
        assertEquals(0, disabledCalls)
    }

    /**
     * NATIVE graphics mode is what lets captureToImage return real drawn colours for the pixel
     * checks below.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) fun nullCallbacks() {
        rule.setKomo {
            Column {
                Checkbox(false, null, Modifier.testTag("box"))
                Switch(true, null, Modifier.testTag("switch"))
                Switch(false, null, Modifier.testTag("offSwitch"))
            }
        }
        // The checkbox stays a toggle that does nothing; the switch only shows its state.
        rule.onNodeWithTag("box").performClick().assertIsOff()
        // With a null callback the switch exposes no toggleable semantics, unlike the checkbox,
        // which keeps them.
        assertFalse(isToggleable().matches(rule.onNodeWithTag("switch").fetchSemanticsNode()))
        // In both states the thumb stands out from the track beside it.
        listOf("switch" to (30 to 10), "offSwitch" to (10 to 30)).forEach { (tag, thumbAndTrack) ->
            val shot = rule.onNodeWithTag(tag).captureToImage().asAndroidBitmap()
            // Samples the middle row of the image at x = width*30/40 (75%) and x = width*10/40
            // (25%). The on switch reads its thumb at 75% and its track at 25%, and the off switch
            // reads them the other way round.
            val (thumb, track) = thumbAndTrack.toList().map { shot.getPixel(shot.width * it / 40, shot.height / 2) }
            // The tag is the failure message, so a failure names which switch had matching
            // colours.
            assertNotEquals(tag, track, thumb)
        }
    }
}
