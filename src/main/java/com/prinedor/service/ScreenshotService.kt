/*
 * Turns media-store changes into overlay launches for new screenshots. onCreate seeds lastId and
 * registers an observer, and every change notification runs checkNewScreenshots on an IO
 * coroutine. Each check reads only rows above lastId, advances it, filters the paths and starts
 * OverlayActivity in a new task for each path that passes. onDestroy unregisters the observer
 * before cancelling the scope.
 */
package com.prinedor.service

import android.app.Service
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import com.prinedor.ShotsApp
import com.prinedor.ui.overlay.OverlayActivity
import com.prinedor.util.DeleteSuppressor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Watches the media provider while the app runs: a new image in a screenshots folder opens the
 * overlay for its path. The app's own deletions (DeleteSuppressor) and images it already has a
 * row for are skipped.
 */
class ScreenshotService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Checks run concurrently on IO threads, so the set is only touched inside synchronized(seen).
     */
    private val seen = mutableSetOf<String>()
    private var lastId = 0L

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            scope.launch { checkNewScreenshots() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Seeding with the current maximum id keeps images that existed before the service started
        // from opening the overlay.
        scope.launch { lastId = newImages(0L).maxOfOrNull { it.first } ?: 0L }
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(observer)
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun checkNewScreenshots() {
        val dao = (application as ShotsApp).database.screenshotDao()
        val images = newImages(lastId)
        // lastId never moves back: a check with no new rows leaves it unchanged.
        lastId = maxOf(lastId, images.maxOfOrNull { it.first } ?: 0L)
        for ((_, path) in images) {
            if (!isScreenshot(path) || DeleteSuppressor.isSuppressed(path)) continue
            // seen.add is false for a path already handled, and the database lookup runs only for
            // paths added just now; a path that already has a row still stays in seen.
            if (!synchronized(seen) { seen.add(path) } || dao.getByPath(path) != null) continue
            startActivity(OverlayActivity.intent(this, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The images the provider added after row [after], by id and path. */
    private fun newImages(after: Long): List<Pair<Long, String>> {
        // Filled from the cursor: column 0 is the id and column 1 the path, and rows with a null
        // path are skipped.
        val found = mutableListOf<Pair<Long, String>>()
        // The selection asks for ids of at least after + 1, that is above after, so after 41 reads
        // from 42; use closes the cursor.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA),
            "${MediaStore.MediaColumns._ID} >= ?",
            arrayOf((after + 1).toString()),
            null,
        )?.use { c -> while (c.moveToNext()) c.getString(1)?.let { found += c.getLong(0) to it } }
        return found
    }

    companion object {
        /**
         * A case-insensitive folder test, so ".../Pictures/Screenshots/a.png" matches.
         */
        fun isScreenshot(path: String): Boolean = path.contains("/screenshots/", ignoreCase = true)
    }
}
