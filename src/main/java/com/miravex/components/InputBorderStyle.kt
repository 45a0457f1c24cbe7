/*
 * Border colors of a text input for its default, focused and error states.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class InputBorderStyle(
    val default: Color,
    val focus: Color,
    val error: Color,
)
