/*
 * Cancels a screenshot's alarm by id and marks its row as kept.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

internal suspend fun undoDeleteSave(
    context: Context,
    id: Long,
    db: ScreenshotDatabase,
    screenshotPath: String,
) {
    // This runs before the lookup, so the alarm is cancelled even when no row matches the path.
    TimerAlarmScheduler.cancel(context, id)
    // With no row for the path, there is nothing to update.
    val existing = db.screenshotDao().getByPath(screenshotPath) ?: return
    // fireAt 0 marks the row as having no pending alarm.
    db.screenshotDao().update(
        existing.copy(status = "kept", fireAt = 0L)
    )
}
