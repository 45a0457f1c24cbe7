/*
 * Shared helpers for Robolectric app tests. They write a PNG into the app's files folder, pump the
 * main looper until a condition holds, list the scheduled alarms, and insert or read screenshot
 * rows. store registers the file with MediaStoreStub before inserting the row, so a test sees both
 * the media entry and the database row. row reads the current database state synchronously.
 */
package com.prinedor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File

/** A small PNG at [relative] under the app's files folder. */
fun image(context: Context, relative: String, color: Int = Color.RED): File =
    File(context.filesDir, relative).apply {
        // Creates intermediate folders such as Screenshots. The !! holds because a path under
        // filesDir always has a parent.
        parentFile!!.mkdirs()
        // Writes a solid 9x16 ARGB bitmap as PNG at quality 100.
        outputStream().use { Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

/** Runs the main looper until [done] holds (background work included), or fails after 5 s. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    // Makes 250 rounds with a 20 ms sleep after each, which gives the 5 s budget. The looper is
    // idled before every check so that work posted to the main thread has run. The sleep gives
    // background threads time between rounds.
    repeat(250) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The alarms set on the app's AlarmManager. */
fun alarms(context: Context) =
    org.robolectric.Shadows.shadowOf(context.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms

/** Stores a screenshot row for [file] and serves the file through the media stand-in. */
fun store(app: ShotsApp, file: File, status: String = "kept", fireAt: Long = 0L, createdAt: Long = file.lastModified()): com.prinedor.data.Screenshot {
    stubs.MediaStoreStub.add(app, file)
    return kotlinx.coroutines.runBlocking {
        val dao = app.database.screenshotDao()
        // createdAt defaults to the file's lastModified time. Reading the row back with getById
        // returns it with the id the database generated.
        val id = dao.insert(com.prinedor.data.Screenshot(path = file.path, createdAt = createdAt, status = status, fireAt = fireAt, fileSize = file.length()))
        dao.getById(id)!!
    }
}

/** The row stored for [path], read now. */
fun row(app: ShotsApp, path: String) = kotlinx.coroutines.runBlocking { app.database.screenshotDao().getByPath(path) }
