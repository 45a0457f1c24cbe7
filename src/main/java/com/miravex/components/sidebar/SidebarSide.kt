package com.miravex.components.sidebar

/**
 * Which edge of the layout the sidebar is placed against.
 */
enum class SidebarSide {
    /** Sidebar appears on the left side */
    Left,
    /** Sidebar appears on the right side */
    Right,
}
