package com.miravex.themes

import androidx.compose.ui.graphics.Color

// region ── Field ────────────────────────────────────────────────────────────

/**
 * Resolved field color set.
 */
data class FieldColors(
    val text: Color,
    val placeholder: Color,
    val border: Color,
    val focusedBorder: Color,
    val errorBorder: Color,
    val supportingText: Color,
    val errorSupportingText: Color
)


// endregion.
