package com.miravex.components

import androidx.compose.ui.graphics.Color

/** Colours of a [Checkbox] in its checked, unchecked and disabled states. */
data class CheckboxStyle(
    val checkedColor: Color,
    val checkedBorderColor: Color,
    val uncheckedColor: Color,
    val uncheckedBorderColor: Color,
    val checkedCheckmarkColor: Color,
    val uncheckedCheckmarkColor: Color,
    val disabledColor: Color,
    val disabledCheckmarkColor: Color,
)
