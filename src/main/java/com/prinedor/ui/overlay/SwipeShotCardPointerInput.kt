/*
 * Moves a card by dragging and picks an action when the drag is released. Each drag step moves two
 * shared animatables directly, and a short rolling list of timed positions gives a release
 * velocity. The horizontal checks come first: right leads to onKeep and left to onDelete, both
 * after an exit animation. Upward snaps the card back and calls onTimer, and downward exits and
 * calls onSnooze. The caller owns the samples, animatables and state objects.
 */
package com.prinedor.ui.overlay

import android.os.SystemClock
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwipeShotCardPointerInput(
    private val reduced: Boolean,
    private val samples: MutableList<Pair<Long, Offset>>,
    private val offX: Animatable<Float, AnimationVector1D>,
    private val offY: Animatable<Float, AnimationVector1D>,
    private val onKeep: () -> Unit,
    private val onDelete: () -> Unit,
    private val upThresholdPx: Float,
    private val onTimer: () -> Unit,
    private val onSnooze: () -> Unit,
    private val cardWidthPx: MutableState<Int>,
    private val view: View,
    private val scope: CoroutineScope,
    private val exiting: MutableState<Boolean>,
    private val alpha: Animatable<Float, AnimationVector1D>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // When reduced is set, no drag detector is installed, so dragging neither moves the card
        // nor fires any action.
        if (reduced) return
        detectDragGestures(
            onDragStart = {
                samples.clear()
                samples.add(SystemClock.uptimeMillis() to Offset(offX.value, offY.value))
            },
            onDragEnd = {
                // Velocity in px/s between the oldest and newest drag samples.
                val (vX, vY) = if (samples.size >= 2) {
                    val first = samples.first()
                    val last = samples.last()
                    // Clamping to 1 ms avoids dividing by zero when both samples share a
                    // timestamp; for example, 60 px over 100 ms gives 600 px/s, which is not above
                    // the threshold.
                    val dt = (last.first - first.first).coerceAtLeast(1L)
                    (last.second.x - first.second.x) / dt * 1000f to
                        (last.second.y - first.second.y) / dt * 1000f
                } else {
                    0f to 0f
                }
                val w = cardWidthPx.value.toFloat().coerceAtLeast(1f)
                when {
                    // A fling faster than 600 px/s or a drag past a quarter of the card width is
                    // enough; a 400 px card needs offX above 100.
                    vX > 600f || offX.value > w * 0.25f ->
                        swipeShotCardExitTo(view, scope, exiting, offX, offY, alpha, w * 1.5f, offY.value, onKeep)
                    vX < -600f || offX.value < -w * 0.25f ->
                        swipeShotCardExitTo(view, scope, exiting, offX, offY, alpha, -w * 1.5f, offY.value, onDelete)
                    // This is the only outcome that leaves the card in place: it returns to rest
                    // and the callback runs at once.
                    vY < -600f || offY.value < -upThresholdPx -> {
                        swipeShotCardSnapBack(scope, offX, offY)
                        onTimer()
                    }
                    vY > 600f || offY.value > upThresholdPx ->
                        swipeShotCardExitTo(view, scope, exiting, offX, offY, alpha, offX.value, 1000f, onSnooze)
                    else -> swipeShotCardSnapBack(scope, offX, offY)
                }
                samples.clear()
            },
            onDragCancel = {
                swipeShotCardSnapBack(scope, offX, offY)
                samples.clear()
            },
            onDrag = { change, delta ->
                change.consume()
                scope.launch {
                    // These snaps run in a launched coroutine, so the sample recorded below may
                    // still hold the previous position.
                    offX.snapTo(offX.value + delta.x)
                    offY.snapTo(offY.value + delta.y)
                }
                val now = SystemClock.uptimeMillis()
                samples.add(now to Offset(offX.value, offY.value))
                // Keep roughly the last 120 ms of samples, but never fewer than two.
                while (samples.size > 2 && now - samples.first().first > 120L) {
                    samples.removeAt(0)
                }
            },
        )
    }
}
