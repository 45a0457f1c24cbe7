/*
 * Border colors of an OTP input for its default, focused and error states.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class InputOTPBorderStyle(
    val default: Color,
    val focus: Color,
    val error: Color,
)
