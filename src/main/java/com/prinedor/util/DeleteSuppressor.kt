package com.prinedor.util

import android.os.SystemClock

/**
 * Remembers the paths the app deletes itself for a short while, so the screenshot observer does
 * not take those changes for the user's.
 */
object DeleteSuppressor {
    private const val WINDOW_MS = 10_000L
    private val suppressed = mutableMapOf<String, Long>()

    @Synchronized
    fun suppress(path: String) {
        suppressed[path] = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun isSuppressed(path: String): Boolean {
        val at = suppressed[path] ?: return false
        if (SystemClock.elapsedRealtime() - at <= WINDOW_MS) return true
        suppressed.remove(path)
        return false
    }
}
