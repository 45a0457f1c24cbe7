/*
 * Groups the one-time-code input's colors, keeping the border colors in their own nested style.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class InputOTPStyle(
    val background: Color,
    val text: Color,
    val disableText: Color,
    val activeRing: Color,
    val caret: Color,
    val border: InputOTPBorderStyle,
)
