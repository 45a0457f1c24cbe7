/*
 * Packs the delete arguments into a no-argument callback that a button can call. The callback runs
 * deleteWithUndo, which clears showConfirm, sets busy, and then sets the deletion alarm at the end
 * of the undo window.
 */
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
internal class DeleteWithUndo(private val screenshotPath: String, private val scope: CoroutineScope, private val context: Context, private val app: ShotsApp, private val database: ScreenshotDatabase, private val mutex: Mutex, private val busy: MutableState<Boolean>, private val showConfirm: MutableState<Boolean>) : () -> Unit {
    /**
     * Each call launches a new coroutine in the captured scope.
     */
    override fun invoke() = deleteWithUndo(screenshotPath, scope, context, app, database, mutex, busy, showConfirm)
}
