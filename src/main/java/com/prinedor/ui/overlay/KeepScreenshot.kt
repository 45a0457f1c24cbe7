/*
 * Packs the keep arguments into a no-argument callback. Each call runs keepScreenshot, which keeps
 * the row under the mutex, records the action and then calls onDone.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Holds the values captured at construction and passes them, in this order, to
 * keepScreenshot on every call.
 */
internal class KeepScreenshot(private val screenshotPath: String, private val scope: CoroutineScope, private val app: ShotsApp, private val database: ScreenshotDatabase, private val context: Context, private val mutex: Mutex, private val onDone: () -> Unit) : () -> Unit {
    /**
     * Repeated calls launch repeated coroutines.
     */
    override fun invoke() = keepScreenshot(screenshotPath, scope, app, database, context, mutex, onDone)
}
