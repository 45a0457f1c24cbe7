package com.miravex.components.sidebar

/**
 * Defines how the sidebar collapses when off-canvas or in icon mode.
 */
enum class SidebarCollapsible {
    /** Sidebar slides off-canvas */
    Offcanvas,
    /** Sidebar collapses to icon-only width */
    Icon,
    /** Sidebar does not collapse */
    None,
}
