/*
 * Renders a two-state switch as a single empty Box whose track, border and thumb are all painted
 * through modifiers. The checked flag picks target values for the thumb position and three colors
 * from the given SwitchStyle, and each value animates over 150 ms. The drawBehind lambda reads
 * those animated values, so the drawing follows the animation. Click handling and switch semantics
 * are attached only when a change callback is given. When enabled is false, every drawn color is
 * shown at half alpha.
 */
package com.miravex.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.miravex.utils.komoToggleable

/**
 * A two-state switch control for toggling between on/off.
 */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: SwitchStyle = SwitchDefaults.colors(),
) {
    // Density converts the dp geometry to pixels, because the thumb offset is animated as a plain
    // float in px.
    val density = LocalDensity.current

    // Changing these sizes also moves the thumb end positions computed below.
    val trackWidth = 40.dp
    val trackHeight = 18.dp
    val thumbSize = 16.dp
    val thumbPadding = 1.dp

    // Animate thumb position: off-position -> on-position
    val thumbOffset by animateFloatAsState(
        targetValue = if (checked) {
            // The checked target puts the thumb's left edge at 40 − 16 − 2 = 22 dp, which leaves 1
            // dp of padding on the right, matching the 1 dp left offset when unchecked.
            with(density) { (trackWidth - thumbSize - thumbPadding * 2).toPx() }
        } else {
            with(density) { thumbPadding.toPx() }
        },
        animationSpec = tween(durationMillis = 150),
        label = "thumbOffset",
    )

    // Animate track color
    val trackColor by animateColorAsState(
        targetValue = if (checked) style.checkedTrack else style.uncheckedTrack,
        animationSpec = tween(durationMillis = 150),
        label = "trackColor",
    )

    // Animate border color
    val borderColor by animateColorAsState(
        targetValue = if (checked) style.checkedBorder else style.uncheckedBorder,
        animationSpec = tween(durationMillis = 150),
        label = "borderColor",
    )

    // Animate thumb color
    val thumbColor by animateColorAsState(
        targetValue = if (checked) style.checkedThumb else style.uncheckedThumb,
        animationSpec = tween(durationMillis = 150),
        label = "thumbColor",
    )

    // The source is remembered so interaction state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // With a null callback the switch only displays its state and gets no toggle semantics or
    // enlarged touch size.
    val toggleableModifier = if (onCheckedChange != null) {
        Modifier.komoToggleable(
            value = checked,
            onValueChange = onCheckedChange,
            enabled = enabled,
            role = Role.Switch,
            shape = CircleShape,
            interactionSource = interactionSource,
        ).minimumInteractiveComponentSize()
    } else {
        Modifier
    }

    val finalModifier = modifier
        .then(toggleableModifier)
        .size(width = trackWidth, height = trackHeight)
        .border(
            width = 1.dp,
            color = borderColor.copy(alpha = if (enabled) 1f else 0.5f),
            shape = CircleShape,
        )
        .drawBehind {
            // Track background (rounded full)
            val cornerRadius = CornerRadius(trackHeight.toPx() / 2f, trackHeight.toPx() / 2f)
            // A corner radius of half the height, 9 dp, rounds the track into a pill.
            drawRoundRect(
                color = trackColor.copy(alpha = if (enabled) 1f else 0.5f),
                size = size,
                cornerRadius = cornerRadius,
            )

            // Thumb
            val thumbRadius = thumbSize.toPx() / 2f
            // The thumb's center x is its left offset plus its radius, so when checked it sits at
            // 22 + 8 = 30 dp, vertically centered at 9 dp.
            drawCircle(
                color = thumbColor.copy(alpha = if (enabled) 1f else 0.5f),
                radius = thumbRadius,
                center = Offset(
                    x = thumbOffset + thumbRadius,
                    y = size.height / 2f,
                ),
            )
        }

    Box(modifier = finalModifier)
}
