/*
 * Shows the history list and the actions behind each row's menu. HistoryScreen observes every row,
 * keeps those whose status is in the chosen HISTORY_FILTERS entry, and lays out one keyed row per
 * screenshot. ScreenshotItem draws a row and builds its menu from the callbacks it is given. The
 * action builders return click lambdas that launch on the passed scope, update the alarm through
 * TimerAlarmScheduler and the row through the DAO on the IO dispatcher, and then record the action
 * on ShotsApp.
 */
package com.prinedor.ui.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.miravex.themes.styles
import com.prinedor.ShotsApp
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.ui.components.ShotsCard
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.components.SmoothTabs
import com.prinedor.ui.components.isReducedMotion
import com.prinedor.ui.overlay.openScreenshot
import com.prinedor.ui.theme.ShotsTheme
import com.prinedor.util.TimerAlarmScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.DateFormat
import java.util.Date

/** The history filters and the statuses each one shows. */
internal val HISTORY_FILTERS = listOf(
    "All" to setOf("pending", "snoozed", "kept", "deleted"),
    "Timed" to setOf("pending"),
    "Snoozed" to setOf("snoozed"),
    "Kept" to setOf("kept"),
    "Deleted" to setOf("deleted"),
)

/** History: every screenshot the app has seen, filtered by status; [onOpenSettings] opens the settings tab. */
@Suppress("UNCHECKED_CAST")
@Composable
fun HistoryScreen(app: ShotsApp, onOpenSettings: () -> Unit, modifier: Modifier = Modifier) {
    // remember(app) keeps one flow across recompositions. The initial empty list means the empty
    // message shows until the first emission.
    val all by remember(app) { app.database.screenshotDao().observeAll() }.collectAsState(emptyList())
    // An index into HISTORY_FILTERS; 0 is "All", which covers all four statuses.
    val selectedFilter = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val reduced = isReducedMotion()
    val statuses = HISTORY_FILTERS[selectedFilter.intValue].second
    // Filtering happens in memory: index 2, "Snoozed", keeps only rows whose status is "snoozed".
    val items = all.filter { it.status in statuses }
    Column(modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            ShotsText("History", Modifier.weight(1f), style = ShotsTheme.typography.headlineSmall)
            // clip precedes clickable so the press ripple is rounded, and padding follows it so
            // the 8 dp around the icon is part of the touch target.
            Row(Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onOpenSettings).padding(8.dp)) {
                ComposableSingletons.settingsIcon(this)
            }
        }
        // Tab labels are the filter names in list order, and the index a tab reports is stored as
        // the filter index.
        SmoothTabs(HISTORY_FILTERS.map { it.first }, selectedFilter.intValue, { selectedFilter.intValue = it })
        if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ShotsText("Nothing here yet", color = ShotsTheme.colorScheme.secondary)
            }
        } else {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp)) {
                // Rows are keyed by screenshot id, so a row's remembered state, such as an open
                // menu or a resolved image, stays with its screenshot when the filter or the order
                // changes.
                items(
                    items.size,
                    key = IndexedItemKey({ _, item -> (item as Screenshot).id }, items) as (Int) -> Any,
                    contentType = IndexedItemContentType(items),
                ) { index ->
                    HistoryItemContent(items, reduced, selectedFilter, scope, context, app.database, app)(index)
                }
            }
        }
    }
}

/** Time left until [at]: "2d 3h", "1h 5m", "4m 10s", or "now" once it has passed. */
fun formatCountdown(at: Long, now: Long = System.currentTimeMillis()): String {
    // Counts whole seconds, truncated: with 999 ms left it already gives "now", and 97,500 ms
    // gives 97 s, shown as "1m 37s".
    val s = (at - now) / 1000
    return when {
        s <= 0 -> "now"
        // Example: 90,061 s is 1 day and 1 hour, shown as "1d 1h"; the minutes are dropped.
        s >= 86_400 -> "${s / 86_400}d ${s % 86_400 / 3600}h"
        s >= 3600 -> "${s / 3600}h ${s % 3600 / 60}m"
        else -> "${s / 60}m ${s % 60}s"
    }
}

/** "Cancel timer": the row's alarm is cancelled and the screenshot kept. */
internal fun cancelTimerActionOf(
    scope: CoroutineScope, app: ShotsApp, isSnoozed: Boolean, context: Context, screenshot: Screenshot, db: ScreenshotDatabase,
): () -> Unit = {
    scope.launch {
        // When isSnoozed, the alarm is cancelled by path, otherwise by id. The alarm goes first,
        // and then the row becomes "kept" with fireAt cleared to 0.
        if (isSnoozed) TimerAlarmScheduler.cancelSnooze(context, screenshot.path)
        else TimerAlarmScheduler.cancel(context, screenshot.id)
        withContext(Dispatchers.IO) { db.screenshotDao().update(screenshot.copy(status = "kept", fireAt = 0L)) }
        app.trackScreenshotAction("timer_cancelled")
    }
}

/** "+15 min": the row's alarm moves 15 minutes later. */
internal fun deleteLaterActionOf(
    scope: CoroutineScope, app: ShotsApp, isSnoozed: Boolean, db: ScreenshotDatabase, screenshot: Screenshot, context: Context,
): () -> Unit = {
    scope.launch {
        // Starts from the later of the stored time and now, so a time already past moves to 15
        // minutes from now. A row due 10 minutes ago becomes due in 15 minutes, and one due in 20
        // minutes becomes due in 35.
        val fireAt = maxOf(screenshot.fireAt, System.currentTimeMillis()) + 15 * 60_000L
        // The row is written before the alarm is rescheduled. Its status stays as it was; only
        // fireAt changes.
        withContext(Dispatchers.IO) { db.screenshotDao().update(screenshot.copy(fireAt = fireAt)) }
        if (isSnoozed) TimerAlarmScheduler.scheduleSnooze(context, screenshot.path, fireAt)
        else TimerAlarmScheduler.schedule(context, screenshot.id, fireAt)
        app.trackScreenshotAction("postponed")
    }
}

/** "Open": the screenshot in a viewer. */
internal fun openActionOf(context: Context, screenshot: Screenshot): () -> Unit = {
    MainScope().launch { openScreenshot(context, screenshot.path, Intent.ACTION_VIEW) }
}

/**
 * A history row: thumbnail, name and details, for a scheduled row [label] with its [countdown],
 * and the row menu (Open, Cancel timer and +15 min when given, Delete).
 */
@Composable
internal fun ScreenshotItem(
    screenshot: Screenshot,
    countdown: String?,
    label: String,
    onCancelTimer: (() -> Unit)?,
    onDeleteLater: (() -> Unit)?,
    onOpen: () -> Unit,
    onDelete: () -> Unit,
) {
    val context = LocalContext.current
    // Starts as null, so the thumbnail shows only the muted background until ScreenshotUriProducer
    // resolves a uri; it runs again when the screenshot changes.
    val uri by produceState<Uri?>(null, screenshot) { with(ScreenshotUriProducer(context, screenshot)) { invoke() } }
    var menu by remember { mutableStateOf(false) }
    // The last path segment, such as "a.png".
    val name = File(screenshot.path).name
    ShotsCard(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = uri, contentDescription = name, contentScale = ContentScale.Crop,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.styles.muted),
            )
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                ShotsText(name, maxLines = 1)
                // The size is rounded up to whole KB: 1 byte shows 1 KB, 1024 bytes show 1 KB, and
                // 1025 bytes show 2 KB. The date uses the default locale's date format.
                ShotsText(
                    "${screenshot.status} · ${(screenshot.fileSize + 1023) / 1024} KB · " +
                        DateFormat.getDateInstance().format(Date(screenshot.createdAt)),
                    color = ShotsTheme.colorScheme.secondary, style = ShotsTheme.typography.labelMedium,
                )
                // Shown only when a countdown is passed.
                if (countdown != null) ShotsText("$label in $countdown", color = ShotsTheme.colorScheme.primary, style = ShotsTheme.typography.labelMedium)
            }
            Box {
                Row(Modifier.clip(RoundedCornerShape(12.dp)).clickable { menu = true }.padding(8.dp)) {
                    ComposableSingletons.rowActionsIcon(this)
                }
                // Each item closes the menu before running its action. Cancel timer and +15 min
                // appear only when their callbacks are non-null.
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    DropdownMenuItem(text = ComposableSingletons.openText, onClick = { menu = false; onOpen() })
                    onCancelTimer?.let { DropdownMenuItem(text = ComposableSingletons.cancelTimerText, onClick = { menu = false; it() }) }
                    onDeleteLater?.let { DropdownMenuItem(text = ComposableSingletons.plusFifteenText, onClick = { menu = false; it() }) }
                    DropdownMenuItem(text = ComposableSingletons.deleteText, onClick = { menu = false; onDelete() })
                }
            }
        }
    }
}
