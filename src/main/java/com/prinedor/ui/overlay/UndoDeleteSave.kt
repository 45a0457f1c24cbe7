package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

private suspend fun undoDeleteSave(
    context: Context,
    id: Long,
    db: ScreenshotDatabase,
    screenshotPath: String,
) {
    // Runs before the lookup, so the alarm is cancelled even when no row exists.
    TimerAlarmScheduler.cancel(context, id)
    val existing = db.screenshotDao().getByPath(screenshotPath) ?: return
    // remindAt 0 marks the row as having no pending reminder.
    db.screenshotDao().update(
        existing.copy(status = "kept", remindAt = 0L)
    )
}
