package com.miravex.components.sidebar

/**
 * Size variants for SidebarMenuButton.
 */
enum class SidebarMenuButtonSize {
    /**
     * Default size.
     */
    Default,

    /**
     * Small size.
     */
    Small,

    /**
     * Large size.
     */
    Large
}
