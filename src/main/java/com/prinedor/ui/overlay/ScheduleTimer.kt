/*
 * Packs the timer arguments into a callback that takes one Int, so each timer-menu button can pass
 * its own minutes. scheduleTimer then stores the row, sets the alarm under the mutex and calls
 * onDone.
 */
package com.prinedor.ui.overlay

import android.content.Context
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Built once with its captured values; every call passes them unchanged to scheduleTimer,
 * with the Int argument last.
 */
internal class ScheduleTimer(private val screenshotPath: String, private val scope: CoroutineScope, private val context: Context, private val app: ShotsApp, private val database: ScreenshotDatabase, private val mutex: Mutex, private val onDone: () -> Unit) : (Int) -> Unit {
    /**
     * Every call launches its own coroutine, so two quick taps would schedule two timers.
     */
    override fun invoke(minutes: Int) = scheduleTimer(screenshotPath, scope, context, app, database, mutex, onDone, minutes)
}
