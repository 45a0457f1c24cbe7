package com.prinedor.ui.overlay

import android.content.Context
import androidx.compose.runtime.MutableState
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * The same two MutableState holders are passed on every call, so values written to them are seen
 * by all readers of those holders.
 */
internal class OverlayScreenLambda17(private val screenshotPath: String, private val scope: CoroutineScope, private val context: Context, private val app: ShotsApp, private val database: ScreenshotDatabase, private val mutex: Mutex, private val state: MutableState<Boolean>, private val secondState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = overlayScreenLambda17(screenshotPath, scope, context, app, database, mutex, state, secondState)
}
