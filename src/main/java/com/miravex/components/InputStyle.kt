/*
 * Holds text input colors, with disabled variants for background and text, and nested border
 * colors.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class InputStyle(
    val background: Color,
    val disableBackground: Color,
    val text: Color,
    val disableText: Color,
    val placeholder: Color,
    val border: InputBorderStyle,
    val supportingText: Color
)
