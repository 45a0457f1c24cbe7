/*
 * Adapts overlayBodyContent to the content lambda that AnimatedVisibility expects. The overlay's
 * services and state holders are captured once; the visibility scope, composer and changed flags
 * arrive on each call. The MutableState holders are shared with OverlayScreen, so when the body
 * sets showMenu, showConfirm, busy or dismissed, the card and the screen change what they show.
 */
package com.prinedor.ui.overlay

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.ui.theme.AppAccent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * The AnimatedVisibilityScope, Composer and Int given per call follow the captured values.
 * countdown and remaining are read-only holders, so the callee can see their latest values.
 * screenshotPath may be null and is passed as is.
 */
internal class OverlayBodyContent(private val screenshotPath: String?, private val scope: CoroutineScope, private val mutex: Mutex, private val context: Context, private val database: ScreenshotDatabase, private val app: ShotsApp, private val accent: AppAccent, private val onDone: () -> Unit, private val countdown: State<UndoState?>, private val showMenu: MutableState<Boolean>, private val showConfirm: MutableState<Boolean>, private val busy: MutableState<Boolean>, private val dismissed: MutableState<Boolean>, private val remaining: State<Int>) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    /**
     * The argument order must match overlayBodyContent's parameter list, with the visibility
     * scope, composer and changed flags last.
     */
    override fun invoke(visibility: AnimatedVisibilityScope, composer: Composer, changed: Int) = overlayBodyContent(screenshotPath, scope, mutex, context, database, app, accent, onDone, countdown, showMenu, showConfirm, busy, dismissed, remaining, visibility, composer, changed)
}
