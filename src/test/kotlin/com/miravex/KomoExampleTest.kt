/*
 * Renders KomoExample inside KomoTheme in light and dark mode. It checks that a pixel near the
 * top-left corner of the node tagged komo-root equals that theme's background colour. Both tests
 * go through backgroundPixel, which composes the screen and flips the second toggleable control.
 * It confirms an "Off" label exists before taking the capture.
 */
package com.miravex

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.themes.DarkStyles
import com.miravex.themes.KomoTheme
import com.miravex.themes.LightStyles
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KomoExampleTest {
    @get:Rule val rule = createComposeRule()

    private fun backgroundPixel(dark: Boolean): Int {
        val isDark = dark
        rule.setContent { KomoTheme(darkTheme = isDark) { KomoExample() } }
        // Index 1 picks the second toggleable node, so the lookup fails if the example shows fewer
        // than two.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("Off").assertExists()
        return rule.onNodeWithTag("komo-root").captureToImage().asAndroidBitmap().getPixel(2, 2)
    }

    @Test fun composesInLightTheme() = assertEquals(LightStyles.background.toArgb(), backgroundPixel(false))

    @Test fun composesInDarkTheme() = assertEquals(DarkStyles.background.toArgb(), backgroundPixel(true))
}
