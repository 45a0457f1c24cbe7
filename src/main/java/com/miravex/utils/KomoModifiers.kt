/*
 * Wraps Compose's clickable, selectable and toggleable with the kit's ripple. Each clips to the
 * given shape first, so the ripple and the touch area follow that shape. komoClickable also adds
 * accessibility text through a11y, passing label as the state, or stateDescription when label is
 * null.
 */
package com.miravex.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ripple
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription

/**
 * The kit's click handling: a ripple clipped to [shape], the [role], and optional accessibility
 * texts ([label] and [stateDescription] are announced as the state, [contentDescription] as the
 * description).
 */
fun Modifier.komoClickable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    role: Role? = null,
    shape: Shape = RectangleShape,
    label: String? = null,
    stateDescription: String? = null,
    contentDescription: String? = null,
    interactionSource: MutableInteractionSource? = null,
): Modifier = clip(shape)
    .a11y(label ?: stateDescription, contentDescription)
    .clickable(interactionSource, ripple(), enabled = enabled, role = role, onClick = onClick)

/** A selectable item (one of a set), with the kit's ripple clipped to [shape]. */
fun Modifier.komoSelectable(
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    role: Role? = null,
    shape: Shape = RectangleShape,
    interactionSource: MutableInteractionSource? = null,
): Modifier = clip(shape)
    .selectable(selected, interactionSource, ripple(), enabled = enabled, role = role, onClick = onClick)

/** A two-state control, with the kit's ripple clipped to [shape]. */
fun Modifier.komoToggleable(
    value: Boolean,
    onValueChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    role: Role? = null,
    shape: Shape = RectangleShape,
    interactionSource: MutableInteractionSource? = null,
): Modifier = clip(shape)
    .toggleable(value, interactionSource, ripple(), enabled = enabled, role = role, onValueChange = onValueChange)

/**
 * When both texts are null it returns the modifier unchanged and adds no semantics node; otherwise
 * it sets only the texts that are present.
 */
private fun Modifier.a11y(state: String?, description: String?): Modifier =
    if (state == null && description == null) this else semantics {
        // For example, label "On" with stateDescription "Off" announces "On", because label wins
        // in komoClickable.
        state?.let { stateDescription = it }
        description?.let { contentDescription = it }
    }
