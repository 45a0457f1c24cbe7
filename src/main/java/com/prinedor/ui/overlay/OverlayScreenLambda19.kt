package com.prinedor.ui.overlay

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * state is passed as the holder rather than its value, so overlayScreenLambda19 can read the
 * current UndoState, which may be null.
 */
internal class OverlayScreenLambda19(private val screenshotPath: String, private val scope: CoroutineScope, private val context: Context, private val app: ShotsApp, private val state: State<UndoState?>, private val database: ScreenshotDatabase, private val mutex: Mutex, private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = overlayScreenLambda19(screenshotPath, scope, context, app, state, database, mutex, flag)
}
