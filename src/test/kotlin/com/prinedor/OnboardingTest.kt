/*
 * Walks MainActivity's first-launch onboarding and its permissions screen. The first test finishes
 * onboarding, checks the saved flag through a fresh PreferencesManager, and relaunches to confirm
 * that onboarding is skipped. The other tests count granted permissions out of five, round-trip to
 * the detail list, and check what each Grant control launches. Each Grant control should either
 * request a runtime permission or start a settings activity.
 */
package com.prinedor

import android.Manifest
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.data.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OnboardingTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()

    @Test fun firstLaunchWalksThroughOnboardingToHomeOnce() {
        val first = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Welcome to Shots").assertExists()
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Swipe to decide").assertExists()
        rule.onNodeWithText("Skip").performClick()
        // In a fresh environment nothing is granted yet.
        rule.onNodeWithText("0 of 5 granted").assertExists()
        rule.onNodeWithText("Get started").performClick()
        rule.onNodeWithText("No screenshots yet").assertExists()
        // The flag is read through a new PreferencesManager, so it passes only if the value was
        // persisted.
        assertTrue(PreferencesManager(app).onboardingDone.value)
        first.close()
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("No screenshots yet").assertExists()
        rule.onNodeWithText("Welcome to Shots").assertDoesNotExist()
    }

    @Test fun aGrantedPermissionShowsAsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Skip").performClick()
        // Granting READ_MEDIA_IMAGES alone raises the count to one of five.
        rule.onNodeWithText("1 of 5 granted").assertExists()
        rule.onNodeWithText("Manage permissions").performClick()
        rule.onNodeWithText("Granted").assertExists()
        // With only that one permission granted, exactly three rows read "Not granted".
        assertEquals(3, rule.onAllNodesWithText("Not granted").fetchSemanticsNodes().size)
        rule.onNodeWithText("\u2039 Back").performClick()
        rule.onNodeWithText("1 of 5 granted").assertIsDisplayed()
    }

    @Test fun eachGrantRequestsItsPermissionOrOpensItsSetting() {
        // Exact alarms are reported as not schedulable before launch. The expected actions list
        // the exact-alarm settings screen as the fourth Grant.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Skip").performClick()
        rule.onNodeWithText("Manage permissions").performClick()
        val requested = mutableListOf<String>()
        repeat(4) { i ->
            rule.onAllNodesWithText("Grant")[i].performClick()
            rule.waitForIdle()
            scenario.onActivity { a ->
                val asked = shadowOf(a).lastRequestedPermission?.requestedPermissions?.single()
                val opened = shadowOf(app).nextStartedActivity?.action
                // The first two Grant buttons are read as runtime permission requests from the
                // activity shadow. The next two are read as started settings activities. "none"
                // records a button that did neither, which would fail the comparison.
                requested += (if (i < 2) asked else opened) ?: "none"
            }
        }
        rule.onNodeWithText("Allow auto-start").performClick()
        // "Allow auto-start" opens the app's details settings instead of requesting a permission.
        requested += shadowOf(app).nextStartedActivity.action!!
        assertEquals(
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            ),
            requested,
        )
    }
}
