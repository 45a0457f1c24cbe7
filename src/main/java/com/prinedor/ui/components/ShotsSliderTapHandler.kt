/*
 * Jumps the shots slider to a pressed point: the press marks the thumb active and passes its x,
 * the track width and valueRange to shotsSliderSetFromX.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.ClosedFloatingPointRange

internal class ShotsSliderTapHandler(
    private val onValueChangeFinished: (() -> Unit)?,
    private val thumbActive: MutableState<Boolean>,
    private val widthPx: Float,
    private val onValueChange: (Float) -> Unit,
    private val valueRange: ClosedFloatingPointRange<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The active flag stays on until release or cancel, and onValueChangeFinished runs
        // afterwards in both cases, since the result of tryAwaitRelease is not checked.
        detectTapGestures(
            onPress = { offset ->
                shotsSliderSetThumbActive(thumbActive, true)
                shotsSliderSetFromX(widthPx, onValueChange, valueRange, offset.x)
                tryAwaitRelease()
                shotsSliderSetThumbActive(thumbActive, false)
                onValueChangeFinished?.invoke()
            },
        )
    }
}
