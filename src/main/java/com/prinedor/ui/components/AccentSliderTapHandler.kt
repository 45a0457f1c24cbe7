/*
 * Sets the accent slider from where a press lands, passing its x position and the track width to
 * accentSliderSetFromX.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class AccentSliderTapHandler(
    private val onValueChange: (Float) -> Unit,
    private val widthPx: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Sets the value on press rather than on release, then waits for the finger to lift or the
        // gesture to cancel.
        detectTapGestures(
            onPress = { offset ->
                accentSliderSetFromX(onValueChange, widthPx, offset.x)
                tryAwaitRelease()
            }
        )
    }
}
