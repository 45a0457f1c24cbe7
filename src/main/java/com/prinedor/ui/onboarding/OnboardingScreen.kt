/*
 * Runs the first-launch flow as a four-page pager: three text pages from INTRO_PAGES, then a
 * permissions page. Skip and Next drive the pager from a remembered coroutine scope, and the
 * bottom button's label switches once the last page is current. The permissions page takes its
 * granted flags and request actions from rememberPermissions, index by index in APP_PERMISSIONS
 * order, and permissionsPageContent lays them out as a titled list of cards.
 */
package com.prinedor.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinedor.ui.components.ShotsButton
import com.prinedor.ui.components.ShotsButtonVariant
import com.prinedor.ui.components.ShotsCard
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.permissions.APP_PERMISSIONS
import com.prinedor.ui.permissions.ComposableSingletonsPermissionManagerScreen
import com.prinedor.ui.permissions.rememberPermissions
import com.prinedor.ui.theme.ShotsTheme
import kotlinx.coroutines.launch

/**
 * Pages 0 to 2 read their title and body here, so the list needs at least three entries; a fourth
 * would never show while the pager has four pages.
 */
private val INTRO_PAGES = listOf(
    "Welcome to Shots" to "Every new screenshot gets a moment of your attention, right when you take it.",
    "Swipe to decide" to "Right keeps it, left deletes it (with undo), up sets a timer, down reminds you later.",
    "Stay tidy" to "History shows what is kept, timed, snoozed and deleted, and lets you change your mind.",
)

/**
 * The first launch: three intro pages and the permissions page; Skip jumps to the last page and
 * its button completes the onboarding.
 */
@Composable
fun OnboardingScreen(onComplete: () -> Unit, onOpenPermissions: () -> Unit, modifier: Modifier = Modifier) {
    // Four pages: indices 0 to 2 are intro pages and 3 is the permissions page, which is also what
    // last tests.
    val pagerState = rememberPagerState { 4 }
    val scope = rememberCoroutineScope()
    // granted is read at indices 0 to 4 below, in APP_PERMISSIONS order, so both must hold at
    // least five entries.
    val (granted, request) = rememberPermissions()
    val last = pagerState.currentPage == 3
    Column(modifier.fillMaxSize().padding(24.dp)) {
        Row(Modifier.fillMaxWidth()) {
            Spacer(Modifier.weight(1f))
            // Skip disappears on the permissions page, where there is nothing left to skip to.
            if (!last) {
                // Pager scrolling suspends, so it runs on the remembered scope rather than in the
                // click handler itself.
                ShotsButton(onClick = { scope.launch { scrollToLastPage(pagerState) } }, variant = ShotsButtonVariant.Text, content = skipButtonContent)
            }
        }
        HorizontalPager(pagerState, Modifier.weight(1f)) { page ->
            if (page < 3) {
                Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    ShotsText(INTRO_PAGES[page].first, style = ShotsTheme.typography.headlineSmall)
                    ShotsText(INTRO_PAGES[page].second, Modifier.padding(top = 12.dp), color = ShotsTheme.colorScheme.secondary)
                }
            } else {
                Column(Modifier.fillMaxSize(), Arrangement.Center) {
                    // The five flags and five request lambdas are passed by position, each lambda
                    // requesting the APP_PERMISSIONS entry at the same index, followed by the
                    // number granted. The content is invoked directly with the current composer
                    // and flags 0.
                    PermissionsPageContent(
                        granted[0], granted[1], granted[2], granted[3], granted[4],
                        { request(APP_PERMISSIONS[0]) }, { request(APP_PERMISSIONS[1]) }, { request(APP_PERMISSIONS[2]) },
                        { request(APP_PERMISSIONS[3]) }, { request(APP_PERMISSIONS[4]) }, granted.count { it },
                    )(currentComposer, 0)
                    // Leaves the pager for the full permissions screen through onOpenPermissions.
                    ShotsButton(onClick = onOpenPermissions, variant = ShotsButtonVariant.Text) {
                        ShotsText("Manage permissions", color = ShotsTheme.colorScheme.primary)
                    }
                }
            }
        }
        // Next and Get started both go through advancePagerOrComplete on the scope; only the label
        // depends on the current page.
        ShotsButton(onClick = { scope.launch { advancePagerOrComplete(pagerState, onComplete) } }, Modifier.fillMaxWidth()) {
            ShotsText(if (last) "Get started" else "Next", color = ShotsTheme.colorScheme.onPrimary)
        }
    }
}

/** The permissions page: each of the five permissions granted or with its Grant, and the count. */
@Suppress("UNCHECKED_CAST")
internal fun permissionsPageContent(
    readScreenshotsGranted: Boolean, notificationsGranted: Boolean, overlayGranted: Boolean,
    exactAlarmsGranted: Boolean, backgroundGranted: Boolean,
    requestReadScreenshots: () -> Unit, requestNotifications: () -> Unit, requestOverlay: () -> Unit,
    requestExactAlarms: () -> Unit, requestBackground: () -> Unit,
    grantedCount: Int, composer: Composer, changed: Int,
): Any {
    // The lambda is invoked by hand below with the given composer and flags. The flags and actions
    // are gathered into lists so the loop can pair each APP_PERMISSIONS entry with the values at
    // its index.
    val content: @Composable () -> Unit = {
        val flags = listOf(readScreenshotsGranted, notificationsGranted, overlayGranted, exactAlarmsGranted, backgroundGranted)
        val actions = listOf(requestReadScreenshots, requestNotifications, requestOverlay, requestExactAlarms, requestBackground)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            ShotsText("Permissions", style = ShotsTheme.typography.headlineSmall)
            // flags.size is always 5, so this reads like "3 of 5 granted".
            ShotsText("$grantedCount of ${flags.size} granted", color = ShotsTheme.colorScheme.secondary)
            // flags[i] and actions[i] hold five entries each, so APP_PERMISSIONS may have at most
            // five, or the lookup throws.
            APP_PERMISSIONS.forEachIndexed { i, p ->
                ShotsCard(Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ShotsText(p.title, Modifier.weight(1f))
                        // A granted permission shows plain text instead of its Grant button.
                        if (flags[i]) {
                            ShotsText("Granted", color = ShotsTheme.colorScheme.secondary)
                        } else {
                            ShotsButton(onClick = actions[i], content = ComposableSingletonsPermissionManagerScreen.grantButtonContent)
                        }
                    }
                }
            }
        }
    }
    (content as (Composer?, Int) -> Unit)(composer, changed)
    // The composed content yields Unit as the result.
    return Unit
}
