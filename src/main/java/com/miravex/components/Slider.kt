/*
 * Wraps the Material3 slider and draws its own thumb and track, using colours from a SliderStyle
 * and fixed dp sizes. When disabled, the thumb border and both track colours are redrawn at half
 * alpha. The filled part of the track is computed from the value parameter's position within
 * valueRange, not from the sliderState the track lambda receives. So the fill moves only when the
 * caller feeds the new value from onValueChange back in.
 */
package com.miravex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.miravex.themes.radius

@Composable
fun Slider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    enabled: Boolean = true,
    colors: SliderStyle = SliderDefaults.colors(),
) {
    // Read once here so both the track background and its filled bar share the theme's full corner
    // radius.
    val radius = MaterialTheme.radius

    // This call resolves to the Material3 overload, because this file's Slider has no thumb or
    // track parameters.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().height(20.dp),
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        thumb = { _ ->
            val thumbSize = 20.dp
            val thumbBorder = if (enabled) colors.thumbBorder else colors.thumbBorder.copy(alpha = 0.5f)
            Box(
                modifier = Modifier
                    .size(thumbSize)
                    .clip(CircleShape)
                    .background(colors.thumb)
                    .border(2.dp, thumbBorder, CircleShape),
            )
        },
        track = { sliderState ->
            val activeColor = if (enabled) colors.activeTrack else colors.activeTrack.copy(alpha = 0.5f)
            val trackColor = if (enabled) colors.track else colors.track.copy(alpha = 0.5f)
            val range = valueRange.endInclusive - valueRange.start
            // Filled portion of the track, clamped to [0, 1]; an empty range shows no fill
            val fraction = if (range == 0f) 0f else ((value - valueRange.start) / range).coerceIn(0f, 1f)
            val trackHeight = 8.dp

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(trackHeight)
                    .clip(RoundedCornerShape(radius.full))
                    .background(trackColor),
                contentAlignment = Alignment.TopStart,
            ) {
                // The fill is anchored at the start and sized by fraction. For example, with
                // valueRange 0f..10f and value 2.5f, (2.5 - 0) / 10 = 0.25, so the bar covers a
                // quarter of the track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .height(trackHeight)
                        .clip(RoundedCornerShape(radius.full))
                        .background(activeColor),
                )
            }
        },
    )
}
