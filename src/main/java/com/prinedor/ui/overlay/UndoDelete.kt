package com.prinedor.ui.overlay

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * countdown is passed as the holder rather than its value, so undoDelete can read the
 * current UndoState, which may be null.
 */
internal class UndoDelete(private val screenshotPath: String, private val scope: CoroutineScope, private val context: Context, private val app: ShotsApp, private val countdown: State<UndoState?>, private val database: ScreenshotDatabase, private val mutex: Mutex, private val dismissed: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = undoDelete(screenshotPath, scope, context, app, countdown, database, mutex, dismissed)
}
