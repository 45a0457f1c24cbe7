package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

/** Cancel the snooze and mark the screenshot as kept. */
suspend fun cancelSnoozeKeep(context: Context, path: String, db: ScreenshotDatabase) {
    // Runs before the lookup, so the snooze is cancelled even when no row exists.
    TimerAlarmScheduler.cancelSnooze(context, path)
    val existing = db.screenshotDao().getByPath(path) ?: return
    db.screenshotDao().update(existing.copy(status = "kept", fireAt = 0L))
}
