/*
 * Feeds each horizontal drag position on the accent slider, with the track width, to
 * accentSliderSetFromX so the value follows the finger.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class AccentSliderDragHandler(
    private val onValueChange: (Float) -> Unit,
    private val widthPx: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures { change, _ ->
            change.consume()
            accentSliderSetFromX(onValueChange, widthPx, change.position.x)
        }
    }
}
