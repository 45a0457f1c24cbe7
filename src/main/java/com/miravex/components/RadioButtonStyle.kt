package com.miravex.components

import androidx.compose.ui.graphics.Color

/**
 * Formal style proxy for a radio button: selected, unselected, and label colours.
 * Separate [disabledSelected] / [disabledUnselected] / [disabledLabel] carry the disabled-state colours.
 */
data class RadioButtonStyle internal constructor(
    val selected: Color,
    val unselected: Color,
    val disabledSelected: Color,
    val disabledUnselected: Color,
    val label: Color,
    val disabledLabel: Color,
)
