/*
 * Saves a screenshot as snoozed until the reminder time. It inserts a row for an unknown path and
 * otherwise updates the existing row.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

internal suspend fun snoozeNowSave(
    db: ScreenshotDatabase,
    screenshotPath: String,
    context: Context,
    remindAt: Long,
): Any {
    val existing = db.screenshotDao().getByPath(screenshotPath)
    // This clears any earlier snooze for the path before the new reminder time is stored.
    TimerAlarmScheduler.cancelSnooze(context, screenshotPath)
    return if (existing == null) {
        db.screenshotDao().insert(
            Screenshot(
                path = screenshotPath,
                createdAt = nowStamp(),
                status = "snoozed",
                fireAt = remindAt,
                fileSize = fileSize(screenshotPath),
            )
        )
    } else {
        // An existing row may also have an alarm keyed by its id, so that alarm is cancelled too;
        // a new row has no id until it is inserted.
        TimerAlarmScheduler.cancel(context, existing.id)
        db.screenshotDao().update(
            existing.copy(
                status = "snoozed",
                fireAt = remindAt,
                fileSize = fileSize(screenshotPath),
            )
        )
    }
}
