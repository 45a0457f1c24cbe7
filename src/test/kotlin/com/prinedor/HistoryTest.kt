/*
 * Drives the History screen of MainActivity with four seeded rows, one per status. It checks the
 * filters, the countdown labels, the row menu actions and the Settings icon. setUp gives the rows
 * descending createdAt values, so the list shows them in the order of names. menu() relies on that
 * order to pick a "Row actions" button by index. Only the first row, stored as pending, gets a
 * real alarm, which lets the cancel and +15 tests watch the alarm state change.
 */
package com.prinedor

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.ui.history.formatCountdown
import com.prinedor.util.TimerAlarmScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.MediaStoreStub

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1000dp")
class HistoryTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()
    private val now = System.currentTimeMillis()
    private val names = listOf("timed", "snoozed", "kept", "deleted")

    @Before fun setUp() {
        MediaStoreStub.install()
        runBlocking { app.preferences.setOnboardingDone(true) }
        names.forEachIndexed { i, status ->
            val fireAt = if (i < 2) now + (2 * 3600 + 5 * 60 + 30) * 1000L else 0L
            // The "timed" row is stored with status "pending", and the others use their own names.
            // createdAt values of 100, 99, 98 and 97 put the rows newest first.
            val row = store(app, image(app, "Screenshots/$status.png"), status.replace("timed", "pending"), fireAt, createdAt = 100L - i)
            if (i == 0) TimerAlarmScheduler.schedule(app, row.id, fireAt)
        }
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("History").performClick()
        // Rows load asynchronously, so setUp waits until the kept row's image is on screen.
        rule.waitUntil { rule.onAllNodesWithContentDescription("kept.png").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun shown(name: String) = rule.onAllNodesWithContentDescription("$name.png").fetchSemanticsNodes().isNotEmpty()

    private fun menu(name: String, item: String) {
        // The "Row actions" buttons are picked by list position, which matches the order of names
        // because of the createdAt values.
        rule.onAllNodesWithContentDescription("Row actions")[names.indexOf(name)].performClick()
        rule.onNodeWithText(item).performClick()
        rule.waitForIdle()
    }

    @Test fun eachFilterShowsItsStatuses() {
        assertTrue(names.all(::shown))
        listOf("Timed", "Snoozed", "Kept", "Deleted").forEachIndexed { i, filter ->
            rule.onNodeWithText(filter).performClick()
            rule.waitForIdle()
            // The filters come in the same order as names, so filter i shows only row i (i == j)
            // and hides the other three.
            names.forEachIndexed { j, name -> assertEquals("$filter/$name", i == j, shown(name)) }
        }
        // Far down a long list a row appears as quickly as one near the top.
        rule.onNodeWithText("All").performClick()
        // Adds 160 rows with createdAt 50 down to -109, so they sort after the four seeded rows
        // and bring the total to 164.
        runBlocking { repeat(160) { store(app, image(app, "Screenshots/old$it.png"), createdAt = 50L - it) } }
        val list = rule.onNode(hasScrollToIndexAction())
        rule.waitUntil { list.fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].rowCount == 164 }
        // With the clock stopped, the test advances exactly 600 ms after the scroll, so the row
        // must appear within that time.
        rule.mainClock.autoAdvance = false
        list.performScrollToIndex(40)
        rule.mainClock.advanceTimeBy(600)
        // The list holds the 4 seeded rows and then old0, old1 and so on, so index 40 is old36.
        assertTrue(shown("old36"))
    }

    @Test fun scheduledRowsCountDown() {
        // The pending row reads "Deletes in" and the snoozed row "Reminds in". 2h 5m 30s is shown
        // as "2h 5m", without the seconds.
        rule.onNodeWithText("Deletes in 2h 5m").assertExists()
        rule.onNodeWithText("Reminds in 2h 5m").assertExists()
        // 3d 4h 0m 59s formats as "3d 4h", keeping only the two largest units. 250,000 ms is 4m
        // 10s, and a time already past reads "now".
        assertEquals("3d 4h", formatCountdown(now + (3 * 86_400 + 4 * 3600 + 59) * 1000L, now))
        assertEquals("4m 10s", formatCountdown(now + 250_000, now))
        assertEquals("now", formatCountdown(now - 1, now))
    }

    @Test fun cancelTimerKeepsTheRowAndDropsItsAlarm() {
        menu("timed", "Cancel timer")
        // Each round also calls waitForIdle, so the menu action's Compose and database work can
        // finish.
        waitFor("kept") { rule.waitForIdle(); row(app, app.filesDir.path + "/Screenshots/timed.png")?.status == "kept" }
        assertTrue(alarms(app).isEmpty())
    }

    @Test fun plusFifteenMovesTheAlarm() {
        val path = app.filesDir.path + "/Screenshots/timed.png"
        val before = row(app, path)!!.fireAt
        menu("timed", "+15 min")
        // +15 min moves the single alarm by 900,000 ms, and the row's fireAt moves with it.
        waitFor("moved") { rule.waitForIdle(); alarms(app).single().triggerAtMs == before + 15 * 60_000L }
        assertEquals(before + 15 * 60_000L, row(app, path)!!.fireAt)
    }

    @Test fun deleteAndOpen() {
        val path = app.filesDir.path + "/Screenshots/kept.png"
        menu("kept", "Open")
        // Open starts an ACTION_VIEW activity, which the Robolectric application shadow records.
        waitFor("viewer") { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_VIEW }
        menu("kept", "Delete")
        waitFor("deleted") { rule.waitForIdle(); row(app, path)?.status == "deleted" }
        // Delete removes the file on disk as well as setting the row's status.
        assertFalse(java.io.File(path).exists())
    }

    @Test fun settingsIconOpensSettings() {
        rule.onAllNodesWithContentDescription("Settings")[0].performClick()
        rule.onNodeWithText("Theme").assertExists()
    }
}
