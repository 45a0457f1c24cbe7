/*
 * Checks that the settings screen's choices persist and reach the theme and the overlay. Tests
 * start onboarded and open Settings through the first node described "Settings". They then either
 * operate the controls and recreate the activity, or write preferences directly and inspect
 * captured pixels. Native graphics mode makes captureToImage produce real colours. cardAndTitle
 * measures how far the Theme title's luminance sits from its card surface.
 */
package com.prinedor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.themes.DarkStyles
import com.prinedor.data.PreferencesManager
import com.prinedor.ui.overlay.OverlayActivity
import com.prinedor.ui.theme.AppAccent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.MediaStoreStub
import kotlin.math.abs

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()
    /**
     * Matches any node that offers SetProgress, which is the minutes slider of whichever picker is
     * open. onNode requires exactly one such node at a time.
     */
    private val setProgress = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    @Before fun onboarded() = runBlocking { app.preferences.setOnboardingDone(true) }

    private fun openSettings() = ActivityScenario.launch(MainActivity::class.java).also {
        // Index 0 is used here and onLast is used for the tab, because more than one node carries
        // the "Settings" description.
        rule.onAllNodesWithContentDescription("Settings")[0].performClick()
    }

    @Test fun eachSettingIsSavedAndReadBackAfterARestart() {
        val scenario = openSettings()
        rule.onNodeWithText("Theme").performClick()
        rule.onNodeWithText("Dark").performClick()
        rule.onNodeWithText("Done").performClick()
        rule.onNodeWithText("Accent").performClick()
        val row = rule.onNodeWithText("Accent").fetchSemanticsNode().boundsInRoot
        // Taps 4 px inside the right edge and 16 dp below the Accent row. The test expects that
        // spot to hold the Rose choice, which it checks after the restart.
        rule.onRoot().performTouchInput { click(Offset(row.right - 4f, row.bottom + 16.dp.toPx())) }
        rule.onNodeWithText("Timer").performClick()
        // Calls the SetProgress action with 42 directly, so the value does not depend on where a
        // drag lands.
        rule.onNode(setProgress).performSemanticsAction(SemanticsActions.SetProgress) { it(42f) }
        rule.onNodeWithText("Snooze").performClick()
        rule.onNode(setProgress).performSemanticsAction(SemanticsActions.SetProgress) { it(90f) }
        // The only toggleable node on screen is the edit-button setting, which this click switches
        // off.
        rule.onNode(isToggleable()).performClick()
        rule.waitForIdle()
        // recreate rebuilds the activity, so the labels checked next must come back from storage.
        scenario.recreate()
        listOf("Dark", "Rose", "42 min", "90 min").forEach { rule.onNodeWithText(it).assertExists() }
        PreferencesManager(app).run {
            // A darkMode of 2 shows as "Dark" in the labels checked above. The accent is stored as
            // the enum ordinal, and the minutes as plain numbers.
            assertEquals(listOf(2, AppAccent.Rose.ordinal, 42, 90), listOf(darkMode.value, accent.value, timerMinutes.value, snoozeMinutes.value))
            assertFalse(showEditButton.value)
        }
    }

    @Test fun themeAndAccentReachShotsTheme() {
        openSettings()
        runBlocking { app.preferences.setDarkMode(2); app.preferences.setAccent(AppAccent.Sky.ordinal) }
        rule.waitForIdle()
        val screen = rule.onRoot().captureToImage().asAndroidBitmap()
        // Pixel (2, 2) near the top-left corner must match the dark background colour exactly.
        assertEquals(DarkStyles.background.toArgb(), screen.getPixel(2, 2))
        // The selected tab (Settings) is drawn in the accent.
        val tab = rule.onAllNodesWithContentDescription("Settings").onLast().captureToImage().asAndroidBitmap()
        val pixels = IntArray(tab.width * tab.height).also { tab.getPixels(it, 0, tab.width, 0, 0, tab.width, tab.height) }
        // At least one pixel of the tab must equal the Sky accent exactly.
        assertTrue(AppAccent.Sky.color.toArgb() in pixels.toSet())
    }

    /** The luminance of the Theme card's surface beside its title, and the title's furthest from it. */
    private fun cardAndTitle(): Pair<Float, Float> {
        val screen = rule.onRoot().captureToImage().asAndroidBitmap()
        val title = rule.onNodeWithText("Theme").fetchSemanticsNode().boundsInRoot
        val lum = { x: Int, y: Int -> Color(screen.getPixel(x, y)).luminance() }
        // Samples 8 px left of the title, at its vertical centre, as the card surface.
        val surface = lum(title.left.toInt() - 8, title.center.y.toInt())
        // Scans every pixel inside the title's bounds and keeps the luminance farthest from the
        // surface. That yields the strongest glyph pixel instead of anti-aliased edges.
        val text = (title.left.toInt() until title.right.toInt()).flatMap { x ->
            (title.top.toInt() until title.bottom.toInt()).map { y -> lum(x, y) }
        }.maxBy { abs(it - surface) }
        return surface to text
    }

    @Test fun cardsFollowTheThemeSettingNotTheSystem() {
        // A darkMode of 2 on a light system must still give a dark card. Then "+night" with a
        // darkMode of 1 must give a light card.
        runBlocking { app.preferences.setDarkMode(2) }
        openSettings().use {
            val (surface, text) = cardAndTitle()
            assertTrue("dark frost on a light system: $surface", surface < 0.2f)
            // A gap above 0.5 in luminance is counted as readable, with the text brighter on dark
            // cards and darker on light cards.
            assertTrue("readable title: $text on $surface", text - surface > 0.5f)
        }
        RuntimeEnvironment.setQualifiers("+night")
        runBlocking { app.preferences.setDarkMode(1) }
        openSettings().use {
            val (surface, text) = cardAndTitle()
            assertTrue("light frost on a night system: $surface", surface > 0.8f)
            assertTrue("readable title: $text on $surface", surface - text > 0.5f)
        }
    }

    @Test fun minutesReachTheOverlay() {
        MediaStoreStub.install()
        val shot = image(app, "Screenshots/s.png")
        MediaStoreStub.add(app, shot)
        // The preferences are written before the overlay launches, so it reads the new values when
        // it starts.
        runBlocking { app.preferences.setTimerMinutes(42); app.preferences.setSnoozeMinutes(90); app.preferences.setShowEditButton(false) }
        ActivityScenario.launch<OverlayActivity>(OverlayActivity.intent(app, shot.path))
        rule.onNodeWithText("Edit").assertDoesNotExist()
        rule.onNodeWithText("Timer").performClick()
        rule.onNodeWithText("42 min").assertExists()
        // Cancel closes the timer chooser without scheduling anything.
        rule.onNodeWithText("Cancel").performClick()
        val before = System.currentTimeMillis()
        rule.onNodeWithText("Snooze").performClick()
        waitFor("snoozed") { rule.waitForIdle(); row(app, shot.path)?.status == "snoozed" }
        // 90 minutes is 5,400,000 ms ahead of the tap, allowing up to 5 s of delay.
        assertTrue(row(app, shot.path)!!.fireAt - before in 90 * 60_000L..90 * 60_000L + 5_000)
    }
}
