package com.miravex.components.sidebar

import androidx.compose.runtime.compositionLocalOf

/**
 * CompositionLocal providing the sidebar state to composables.
 * Must be provided by [SidebarProvider].
 */
val LocalSidebarState = compositionLocalOf<SidebarState> {
    // Reading LocalSidebarState outside a SidebarProvider fails immediately instead of returning a
    // default state.
    throw IllegalStateException("SidebarState not provided. Wrap your content in SidebarProvider.")
}

/**
 * CompositionLocal providing optional slot overrides for sidebar and inset.
 */
val LocalSidebarSlots = compositionLocalOf<SidebarSlots?> { null }
