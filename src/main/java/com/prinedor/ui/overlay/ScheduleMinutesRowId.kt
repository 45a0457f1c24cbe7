/*
 * Marks a screenshot's row as pending with a new fire time and returns that row's id. It inserts a
 * new row when the path is unknown and updates the existing row otherwise.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

internal suspend fun scheduleMinutesRowId(
    db: ScreenshotDatabase,
    screenshotPath: String,
    context: Context,
    scheduledAt: Long,
): Long {
    val existing = db.screenshotDao().getByPath(screenshotPath)
    // Any snooze alarm for this path is cancelled before the row is rewritten as pending.
    TimerAlarmScheduler.cancelSnooze(context, screenshotPath)
    return if (existing == null) {
        db.screenshotDao().insert(
            Screenshot(
                path = screenshotPath,
                createdAt = nowStamp(),
                status = "pending",
                fireAt = scheduledAt,
                fileSize = fileSize(screenshotPath),
            )
        )
    } else {
        db.screenshotDao().update(
            existing.copy(
                status = "pending",
                fireAt = scheduledAt,
                fileSize = fileSize(screenshotPath),
            )
        )
        // The update's result is not used here, so the id comes from the row already read.
        existing.id
    }
}
