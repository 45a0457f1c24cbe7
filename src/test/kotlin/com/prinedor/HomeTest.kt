/*
 * Covers the home list, its empty state, the DAO queries behind it, and ShotsSlider input. The
 * home test stores two kept rows and one deleted row, then expects a tap on a.png to launch an
 * ACTION_VIEW intent. That intent carries the media Uri for a.png and a read grant. The DAO test
 * inserts rows directly to pin down ordering, filtering and one row per path. ShotsSliderTest
 * composes the slider on its own inside ShotsTheme.
 */
package com.prinedor

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.data.Screenshot
import com.prinedor.ui.components.ShotsSlider
import com.prinedor.ui.theme.ShotsTheme
import com.prinedor.util.MediaStoreUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.MediaStoreStub

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()

    @Test fun homeShowsStoredRowsAndATapOpensTheViewer() {
        MediaStoreStub.install()
        runBlocking { app.preferences.setOnboardingDone(true) }
        val a = store(app, image(app, "Screenshots/a.png"))
        store(app, image(app, "Screenshots/b.png"))
        store(app, image(app, "Screenshots/gone.png"), status = "deleted")
        ActivityScenario.launch(MainActivity::class.java)
        // Rows arrive asynchronously, so the test waits until b.png is rendered before checking
        // the others.
        rule.waitUntil { rule.onAllNodesWithContentDescription("b.png").fetchSemanticsNodes().isNotEmpty() }
        // Rows with status "deleted" never reach the home list.
        rule.onNodeWithContentDescription("gone.png").assertDoesNotExist()
        rule.onNodeWithContentDescription("a.png").performClick()
        var viewer: Intent? = null
        // nextStartedActivity takes the recorded launch off the queue, so the matching intent is
        // kept in viewer inside the lambda. takeIf skips launches whose action is not ACTION_VIEW.
        waitFor("viewer") { rule.waitForIdle(); shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { viewer = it } != null }
        // The intent's data must equal the Uri that MediaStoreUtils resolves for the stored path.
        assertEquals(MediaStoreUtils.getUriForScreenshot(app, a.path), viewer!!.data)
        // Without the read grant, the viewing activity could not open the Uri.
        assertTrue(viewer!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun emptyHome() {
        runBlocking { app.preferences.setOnboardingDone(true) }
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("No screenshots yet").assertExists()
    }

    @Test fun daoQueries() = runBlocking {
        val dao = app.database.screenshotDao()
        val old = dao.insert(Screenshot(path = "/s/old.png", createdAt = 1, status = "kept"))
        dao.insert(Screenshot(path = "/s/new.png", createdAt = 3, status = "pending", fireAt = 9))
        dao.insert(Screenshot(path = "/s/mid.png", createdAt = 2, status = "snoozed"))
        // observeNotDeleted orders rows by createdAt, newest first: 3, 2, 1.
        assertEquals(listOf("/s/new.png", "/s/mid.png", "/s/old.png"), dao.observeNotDeleted().first().map { it.path })
        dao.updateStatus(old, "deleted")
        assertEquals(listOf("/s/new.png", "/s/mid.png"), dao.observeNotDeleted().first().map { it.path })
        // observeAll still includes the row marked deleted, so it returns all three.
        assertEquals(3, dao.observeAll().first().size)
        assertEquals(9L, dao.getByPath("/s/new.png")!!.fireAt)
        assertNull(dao.getByPath("/s/none.png"))
        // One row per path.
        assertTrue(runCatching { dao.insert(Screenshot(path = "/s/old.png", createdAt = 4, status = "kept")) }.isFailure)
    }
}

@RunWith(AndroidJUnit4::class)
class ShotsSliderTest {
    @get:Rule val rule = createComposeRule()

    @Test fun dragAndTapSetTheValueWithinRange() {
        var value by mutableFloatStateOf(50f)
        var finished = 0
        // The range is 10 to 110 and the value starts at 50. The last argument counts finished
        // gestures.
        rule.setContent { ShotsTheme { ShotsSlider(value, { value = it }, Modifier.testTag("s"), 10f..110f, { finished++ }) } }
        rule.onNodeWithTag("s").performTouchInput { click(percentOffset(0.75f, 0.5f)) }
        // A tap at 75% of the width maps to 10 + 0.75 * 100 = 85, allowing an error of 1.
        assertEquals(85f, value, 1f)
        // A swipe that ends past the right edge clamps the value at 110, and the next swipe clamps
        // it at 10 on the left.
        rule.onNodeWithTag("s").performTouchInput { swipeRight(centerX, right + 300f) }
        assertEquals(110f, value)
        rule.onNodeWithTag("s").performTouchInput { swipeLeft(centerX, left - 300f) }
        assertEquals(10f, value)
        // At least one finish callback is expected for each of the three gestures.
        assertTrue(finished >= 3)
    }
}
