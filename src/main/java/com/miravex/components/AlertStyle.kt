/*
 * Groups the four colors an alert uses: border, background, title and description text.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class AlertStyle(
    val borderColors: Color,
    val backgroundColor: Color,
    val titleColor: Color,
    val descriptionColor: Color
)
