package com.miravex.components

import androidx.compose.ui.graphics.Color

/**
 * Formal style proxy for selector/dialog controls: selected and unselected background and text colours.
 */
data class SelectorDialogStyle(
    val selectedBg: Color,
    val selectedText: Color,
    val unselectedBg: Color,
    val unselectedText: Color,
)
