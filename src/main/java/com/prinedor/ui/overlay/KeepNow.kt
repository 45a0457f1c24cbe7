/*
 * Marks the screenshot at a path as kept, inserting a kept row when none exists. It always stops
 * the path's snooze, and for an existing row also its id-based alarm.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

/** Keep a screenshot now: cancel its timers and mark it as kept. */
suspend fun keepNow(db: ScreenshotDatabase, path: String, context: Context) {
    val existing = db.screenshotDao().getByPath(path)
    TimerAlarmScheduler.cancelSnooze(context, path)
    if (existing == null) db.screenshotDao().insert(Screenshot(path = path, createdAt = nowStamp(), status = "kept", fileSize = fileSize(path)))
    else {
        TimerAlarmScheduler.cancel(context, existing.id)
        // A fireAt of 0 clears any deletion time the row held.
        db.screenshotDao().update(existing.copy(status = "kept", fireAt = 0L, fileSize = fileSize(path)))
    }
}
