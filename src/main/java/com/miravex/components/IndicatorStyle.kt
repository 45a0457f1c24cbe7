/*
 * Indicator appearance: active and inactive colors, each mark's size and shape, and spacing,
 * marked immutable for Compose.
 */
package com.miravex.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

@Immutable
data class IndicatorStyle(
    val activeColor: Color,
    val inactiveColor: Color,
    val width: Dp,
    val height: Dp,
    val shape: Shape,
    val spacing: Dp,
)
