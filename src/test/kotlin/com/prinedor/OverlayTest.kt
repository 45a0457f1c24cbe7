/*
 * Drives OverlayActivity and ScreenshotService end to end against media entries and the alarm
 * shadow. Each test starts with shot.png registered under Pictures/Screenshots. Buttons and swipes
 * on the "shotCard" node write the row's status and fireAt, and they set or cancel AlarmManager
 * alarms. fireAlarm sends the one scheduled PendingIntent to run what the alarm would do, and the
 * test then polls until the row reaches the expected status. Overlay launches are read from the
 * EXTRA_PATH of the next started activity.
 */
package com.prinedor

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.service.ScreenshotService
import com.prinedor.ui.overlay.OverlayActivity
import com.prinedor.ui.overlay.UNDO_WINDOW_MS
import com.prinedor.util.DeleteSuppressor
import com.prinedor.util.TimerAlarmScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.MediaStoreStub
import java.io.File

@RunWith(AndroidJUnit4::class)
class OverlayTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()
    private lateinit var shot: File

    @Before fun setUp() {
        MediaStoreStub.install()
        shot = image(app, "Pictures/Screenshots/shot.png")
        MediaStoreStub.add(app, shot)
    }

    /**
     * Combines waitFor with rule.waitForIdle, so both Compose and the main looper settle in every
     * round.
     */
    private fun await(what: String, done: () -> Boolean) = waitFor(what) { rule.waitForIdle(); done() }

    private fun open(path: String = shot.path) = ActivityScenario.launch<OverlayActivity>(OverlayActivity.intent(app, path))

    private fun status() = row(app, shot.path)?.status

    /** Fires the one alarm set and waits for the row to reach [expected]. */
    private fun fireAlarm(expected: String? = null) {
        // single() throws when there is no alarm or more than one, so a leftover alarm fails the
        // test.
        val alarm = alarms(app).single()
        alarm.operation!!.send()
        if (expected != null) await("status $expected") { status() == expected }
    }

    private fun startedOverlayPath(): String? = shadowOf(app).nextStartedActivity?.getStringExtra(OverlayActivity.EXTRA_PATH)

    @Test fun aNewScreenshotOpensTheOverlayButOthersAndOwnDeletionsDoNot() {
        Robolectric.buildService(ScreenshotService::class.java).create()
        MediaStoreStub.add(app, image(app, "Pictures/Camera/photo.png"))
        // Suppressing the path before its entry is added makes it one of the app's own deletions,
        // which the test expects the service to ignore.
        val suppressed = image(app, "Pictures/Screenshots/gone.png").also { DeleteSuppressor.suppress(it.path) }
        MediaStoreStub.add(app, suppressed)
        val fresh = image(app, "Pictures/Screenshots/fresh.png")
        MediaStoreStub.add(app, fresh)
        var path: String? = null
        await("overlay intent") { startedOverlayPath()?.also { path = it } != null }
        assertEquals(fresh.path, path)
        // The pause gives the service time to react to the other two entries, and none of them may
        // start an overlay.
        Thread.sleep(200)
        assertNull(startedOverlayPath())
    }

    @Test fun keepStoresKeptAndCancelsTheAlarms() {
        // The row is pending a minute ahead and has both a timer alarm and a snooze alarm, so Keep
        // must cancel both of them.
        val stored = store(app, shot, "pending", fireAt = System.currentTimeMillis() + 60_000)
        TimerAlarmScheduler.schedule(app, stored.id, stored.fireAt)
        TimerAlarmScheduler.scheduleSnooze(app, shot.path, stored.fireAt)
        open()
        rule.onNodeWithText("Keep").performClick()
        await("kept") { status() == "kept" }
        // A kept row stores fireAt as 0.
        assertEquals(0L, row(app, shot.path)!!.fireAt)
        assertTrue(alarms(app).isEmpty())
    }

    @Test fun deleteThenUndoInsideTheWindowKeepsFileAndRow() {
        open()
        // A manual clock lets the confirm dialog and the undo countdown be stepped exactly. Each
        // polling round below advances one frame to keep Compose running.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Delete").performClick()
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("Delete this screenshot?").assertExists()
        // The first "Delete" opens the confirm dialog, and this second one, inside the dialog,
        // confirms.
        rule.onNodeWithText("Delete").performClick()
        // Confirming leaves the row pending with an alarm, and the file stays on disk during the
        // undo window.
        waitFor("pending with its alarm") { rule.mainClock.advanceTimeByFrame(); status() == "pending" && alarms(app).isNotEmpty() }
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("Deleting in 5s").assertExists()
        rule.onNodeWithText("Undo").performClick()
        waitFor("kept") { rule.mainClock.advanceTimeByFrame(); status() == "kept" }
        assertTrue(alarms(app).isEmpty())
        assertTrue(shot.exists())
    }

    @Test fun deleteWithoutUndoDeletesWhenTheWindowEnds() {
        open()
        val before = System.currentTimeMillis()
        rule.onNodeWithTag("shotCard").performTouchInput { swipeLeft() }
        await("pending with its alarm") { status() == "pending" && alarms(app).isNotEmpty() }
        val at = alarms(app).single().triggerAtMs
        // The alarm fires within UNDO_WINDOW_MS of the swipe, with 1 s of slack for the time spent
        // getting there.
        assertTrue(at - before in 0..UNDO_WINDOW_MS + 1000)
        assertTrue(shot.exists())
        fireAlarm("deleted")
        assertFalse(shot.exists())
    }

    @Test fun aTimerSchedulesItsMinutesAheadAndDeletesWhenItFires() {
        open()
        val before = System.currentTimeMillis()
        rule.onNodeWithText("Timer").performClick()
        rule.onNodeWithText("15 min").performClick()
        await("pending with its alarm") { status() == "pending" && alarms(app).isNotEmpty() }
        val at = alarms(app).single().triggerAtMs
        // 15 minutes is 900,000 ms ahead of the tap, and the alarm may be up to 5 s later than
        // that.
        assertTrue(at - before in 15 * 60_000L..15 * 60_000L + 5_000)
        assertEquals(at, row(app, shot.path)!!.fireAt)
        fireAlarm("deleted")
        assertFalse(shot.exists())
    }

    @Test fun snoozeStoresSnoozedAndItsAlarmShowsTheOverlayAgain() {
        // The overlay is opened once and closed first. Launches recorded up to here are then
        // cleared so they cannot be read later as the alarm's relaunch.
        open().close()
        shadowOf(app).clearNextStartedActivities()
        open()
        rule.onNodeWithText("Snooze").performClick()
        await("snoozed with its alarm") { status() == "snoozed" && alarms(app).isNotEmpty() }
        // The snooze puts fireAt between 29 and 30 minutes ahead.
        assertTrue(row(app, shot.path)!!.fireAt - System.currentTimeMillis() in 29 * 60_000L..30 * 60_000L)
        shadowOf(app).clearNextStartedActivities()
        fireAlarm()
        var path: String? = null
        await("overlay again") { startedOverlayPath()?.also { path = it } != null }
        assertEquals(shot.path, path)
    }

    @Test fun eachSwipeTakesItsAction() {
        val first = open()
        rule.onNodeWithTag("shotCard").performTouchInput { swipeUp() }
        // An upward swipe opens the "Delete after" chooser, and Cancel closes it without acting.
        rule.onNodeWithText("Delete after").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithTag("shotCard").performTouchInput { swipeDown() }
        await("snoozed") { status() == "snoozed" }
        first.close()
        open()
        // A right swipe on a freshly opened overlay stores the row as kept.
        rule.onNodeWithTag("shotCard").performTouchInput { swipeRight() }
        await("kept") { status() == "kept" }
    }
}
