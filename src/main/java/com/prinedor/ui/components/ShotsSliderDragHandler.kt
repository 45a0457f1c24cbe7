/*
 * Moves the shots slider by how far the finger travels rather than to where it touches. Drag start
 * seeds dragValue from value and marks the thumb active. Each move shifts dragValue and reports it
 * through onValueChange. Drag end clears the flag and calls onValueChangeFinished, while cancel
 * only clears the flag.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.ClosedFloatingPointRange

internal class ShotsSliderDragHandler(
    private val value: Float,
    private val dragValue: MutableState<Float>,
    private val thumbActive: MutableState<Boolean>,
    private val onValueChangeFinished: (() -> Unit)?,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val widthPx: Float,
    private val onValueChange: (Float) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = {
                shotsSliderSetDragValue(dragValue, value)
                shotsSliderSetThumbActive(thumbActive, true)
            },
            onDragEnd = {
                shotsSliderSetThumbActive(thumbActive, false)
                onValueChangeFinished?.invoke()
            },
            onDragCancel = { shotsSliderSetThumbActive(thumbActive, false) },
        ) { _, dragAmount ->
            // Moves the value by the dragged share of the track width, clamped to the range.
            val range = valueRange.endInclusive - valueRange.start
            val deltaFraction = dragAmount / widthPx
            // Example: with range 0..10, width 200 px, dragValue 4 and a +50 px drag, the current
            // fraction 0.4 plus 0.25 gives 0.65, so the new value is 6.5; past either end the
            // fraction stops at 0 or 1.
            val currentFraction = (shotsSliderDragValue(dragValue) - valueRange.start) / range
            val newFraction = (currentFraction + deltaFraction).coerceIn(0f, 1f)
            val newValue = valueRange.start + newFraction * range
            shotsSliderSetDragValue(dragValue, newValue)
            onValueChange(shotsSliderDragValue(dragValue))
        }
    }
}
