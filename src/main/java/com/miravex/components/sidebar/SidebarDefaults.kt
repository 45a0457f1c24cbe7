package com.miravex.components.sidebar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Default dimensions and constants for the Sidebar component.
 */
object SidebarDefaults {
    /** Default sidebar width: 256dp */
    val Width: Dp = 256.dp

    /** Mobile sidebar width: 288dp */
    val WidthMobile: Dp = 288.dp

    /** Icon-only sidebar width: 48dp */
    val WidthIcon: Dp = 48.dp

    /** Breakpoint for mobile layout: 768dp */
    val MobileBreakpoint: Dp = 768.dp

    /** Animation spec for width transitions */
    val AnimationSpec: AnimationSpec<Dp> = tween(durationMillis = 200)
}
