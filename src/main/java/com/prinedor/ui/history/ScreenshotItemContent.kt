/*
 * Builds one history row for a screenshot and passes its texts and callbacks to ScreenshotItem.
 * Timer callbacks exist only for timed rows, and untimed rows pass null for them. Each callback is
 * remembered with the values it captures as keys, so a change to any of them gives a new lambda.
 * Deletion runs in the given scope, with file and database work on the IO dispatcher.
 */
package com.prinedor.ui.history

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.prinedor.ShotsApp
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.DeleteSuppressor
import com.prinedor.util.MediaStoreUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * History row content shown inside the list item's AnimatedVisibility.
 */
@Composable
internal fun AnimatedVisibilityScope.ScreenshotItemContent(
    screenshot: Screenshot,
    isTimed: Boolean,
    isSnoozed: Boolean,
    scope: CoroutineScope,
    context: Context,
    db: ScreenshotDatabase,
    app: ShotsApp,
) {
    val countdown = if (isTimed) formatCountdown(screenshot.fireAt) else null
    // The label depends on isSnoozed alone, while the countdown also needs isTimed.
    val label = if (isSnoozed) "Reminds" else "Deletes"
    val onCancelTimer: (() -> Unit)? = if (isTimed) {
        remember(scope, isSnoozed, context, screenshot, db, app) {
            cancelTimerActionOf(scope, app, isSnoozed, context, screenshot, db)
        }
    } else {
        null
    }
    val onDeleteLater: (() -> Unit)? = if (isTimed) {
        remember(scope, db, screenshot, context, app, isSnoozed) {
            deleteLaterActionOf(scope, app, isSnoozed, db, screenshot, context)
        }
    } else {
        null
    }
    val onOpen: () -> Unit = remember(context, screenshot) {
        openActionOf(context, screenshot)
    }
    // Deletes the file, marks the stored record as deleted and records the action.
    val onDelete = remember<() -> Unit>(scope, screenshot, context, db, app) {
        {
            scope.launch {
                // This runs before the IO block, so it always comes before the file deletion.
                DeleteSuppressor.suppress(screenshot.path)
                withContext(Dispatchers.IO) {
                    MediaStoreUtils.deleteScreenshot(context, screenshot.path)
                    val stored = db.screenshotDao().getByPath(screenshot.path)
                    // If no stored record has this path, the file is still removed and only the
                    // status update is skipped.
                    if (stored != null) {
                        db.screenshotDao().updateStatus(stored.id, "deleted")
                    }
                }
                // This runs after withContext returns, so it is recorded whether or not a stored
                // record was found.
                app.trackScreenshotAction("deleted")
            }
        }
    }
    ScreenshotItem(screenshot, countdown, label, onCancelTimer, onDeleteLater, onOpen, onDelete)
}
