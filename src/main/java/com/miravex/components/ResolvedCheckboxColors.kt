/*
 * Private holder for background, border and checkmark colours, file-visible only.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

private data class ResolvedCheckboxColors(
    val background: Color,
    val border: Color,
    val checkmark: Color,
)
