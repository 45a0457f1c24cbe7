package com.miravex.components.charts

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Axis label reservations in dp.
 */
data class AxisInsetsDp(val left: Dp = 36.dp, val bottom: Dp = 22.dp)
