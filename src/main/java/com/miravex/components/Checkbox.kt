/*
 * Draws a 24dp rounded box that toggles through komoToggleable. It picks fill, border and
 * checkmark colours from CheckboxStyle by enabled and checked state and animates them. A shared
 * interaction source reports presses, so the border can switch to the theme ring colour while
 * held. The check icon is composed only while checked.
 */
package com.miravex.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.miravex.themes.radius
import com.miravex.themes.styles
import com.miravex.utils.komoToggleable

/**
 * Komo UI Checkbox component
 *
 * A checkbox is used to let a user select a value from a binary choice system.
 *
 * @param checked Whether the checkbox is checked
 * @param onCheckedChange Callback when checked state changes
 * @param modifier Modifier to apply to the checkbox
 * @param enabled Whether the checkbox is enabled
 * @param colors Colors used in the checkbox
 */
@Composable
fun Checkbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: CheckboxStyle = CheckboxDefaults.colors(),
) {
    // Read once and reused for the toggle, clip and border shapes, so all three share the small
    // radius.
    val radius = MaterialTheme.radius
    // The three colours are declared without values and assigned exactly once in each branch
    // below; Kotlin checks that every branch sets all three.
    val backgroundColor: Color
    val borderColor: Color
    val checkmarkColor: Color

    // The disabled branch comes first, so disabled colors win even when checked. Background and
    // border share one color, so the border blends into the fill.
    when {
        // For example, checked = true with enabled = false lands here. A disabled checked box then
        // differs from a disabled unchecked one only by the icon.
        !enabled -> {
            backgroundColor = colors.disabledColor
            borderColor = colors.disabledColor
            checkmarkColor = colors.disabledCheckmarkColor
        }
        checked -> {
            backgroundColor = colors.checkedColor
            borderColor = colors.checkedBorderColor
            checkmarkColor = colors.checkedCheckmarkColor
        }
        else -> {
            // No icon is drawn while unchecked, so this checkmark colour only becomes the
            // animation target. On re-checking, the tint fades from it to checkedCheckmarkColor.
            backgroundColor = colors.uncheckedColor
            borderColor = colors.uncheckedBorderColor
            checkmarkColor = colors.uncheckedCheckmarkColor
        }
    }

    // All three colors use the same 100 ms tween, so state changes fade together instead of
    // switching at once.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = backgroundColor,
        animationSpec = tween(durationMillis = 100),
        label = "checkboxBackgroundColor",
    )

    val animatedBorderColor by animateColorAsState(
        targetValue = borderColor,
        animationSpec = tween(durationMillis = 100),
        label = "checkboxBorderColor",
    )

    val animatedCheckmarkColor by animateColorAsState(
        targetValue = checkmarkColor,
        animationSpec = tween(durationMillis = 100),
        label = "checkboxCheckmarkColor",
    )

    // This same source is handed to komoToggleable below. Without it, isPressed would never become
    // true and the ring would not show.
    val interactionSource = remember { MutableInteractionSource() }
    // Turns press and release interactions into state, so the box recomposes at each of them.
    val isPressed by interactionSource.collectIsPressedAsState()

    // Ring color replaces the animated border while pressed
    val outlineColor =
        if (isPressed && enabled) {
            // The ring colour is not animated, so it appears and disappears at once on press and
            // release.
            MaterialTheme.styles.ring
        } else {
            // Also used while disabled, because the ring is gated on enabled.
            animatedBorderColor
        }

    // The toggle sits outside minimumInteractiveComponentSize, so the touch area can be larger
    // than the 24 dp box. Clipping before background keeps the fill inside the rounded corners. A
    // null onCheckedChange still leaves the box clickable but does nothing.
    Box(
        modifier =
            modifier
                .komoToggleable(
                    value = checked,
                    onValueChange = { onCheckedChange?.invoke(it) },
                    enabled = enabled,
                    role = Role.Checkbox,
                    shape = RoundedCornerShape(radius.sm),
                    interactionSource = interactionSource,
                )
                .minimumInteractiveComponentSize()
                .size(24.dp)
                .clip(RoundedCornerShape(radius.sm))
                .background(animatedBackgroundColor)
                .border(1.dp, outlineColor, RoundedCornerShape(radius.sm)),
        contentAlignment = Alignment.Center,
    ) {
        // The icon leaves composition as soon as checked turns false. Its tint therefore animates
        // only when checking, not when unchecking.
        if (checked) {
            // At 16dp, centred by contentAlignment in the 24dp box, the check leaves a 4dp margin
            // on each side.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = animatedCheckmarkColor,
            )
        }
    }
}
