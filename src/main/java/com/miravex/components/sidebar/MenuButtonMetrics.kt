package com.miravex.components.sidebar

import androidx.compose.ui.unit.Dp

/**
 * Computed size values for menu button slots.
 */
private data class MenuButtonMetrics(
    val height: Dp,
    val iconSize: Dp
)
