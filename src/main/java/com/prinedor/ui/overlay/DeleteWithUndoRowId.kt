/*
 * Marks the screenshot at a path for deletion at fireAt: it inserts a pending row, or resets an
 * existing row to pending. It returns the inserted row's id or the existing row's id.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.util.TimerAlarmScheduler

/** Queue a screenshot for deletion when its timer expires. Returns the row id. */
suspend fun deleteWithUndoRowId(database: ScreenshotDatabase, path: String, context: Context, fireAt: Long): Long {
    val existing = database.screenshotDao().getByPath(path)
    return if (existing == null) {
        database.screenshotDao().insert(Screenshot(path = path, createdAt = nowStamp(), status = "pending", fireAt = fireAt, fileSize = fileSize(path)))
    } else {
        // Clears the alarm tied to this row's id, since its old fireAt is being replaced.
        TimerAlarmScheduler.cancel(context, existing.id)
        database.screenshotDao().update(existing.copy(status = "pending", fireAt = fireAt, fileSize = fileSize(path)))
        existing.id
    }
}
