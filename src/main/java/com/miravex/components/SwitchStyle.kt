package com.miravex.components

import androidx.compose.ui.graphics.Color

/**
 * Color configuration for the Switch component.
 */
data class SwitchStyle(
    val checkedBorder: Color,
    val checkedTrack: Color,
    val checkedThumb: Color,
    val uncheckedBorder: Color,
    val uncheckedTrack: Color,
    val uncheckedThumb: Color,
)
