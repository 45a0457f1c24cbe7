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
    private val seen = mutableSetOf<String>()
    private var since = 0L

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            scope.launch { checkNewScreenshots() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        since = System.currentTimeMillis() / 1000 - 1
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
        val paths = mutableListOf<String>()
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns.DATA),
            "${MediaStore.MediaColumns.DATE_ADDED} >= ?",
            arrayOf(since.toString()),
            "${MediaStore.MediaColumns.DATE_ADDED} DESC",
        )?.use { c -> while (c.moveToNext()) c.getString(0)?.let(paths::add) }
        for (path in paths) {
            if (!isScreenshot(path) || DeleteSuppressor.isSuppressed(path)) continue
            if (!synchronized(seen) { seen.add(path) } || dao.getByPath(path) != null) continue
            startActivity(OverlayActivity.intent(this, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        fun isScreenshot(path: String): Boolean = path.contains("/screenshots/", ignoreCase = true)
    }
}
