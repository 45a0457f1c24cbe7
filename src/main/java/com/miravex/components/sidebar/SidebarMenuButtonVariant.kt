package com.miravex.components.sidebar

/**
 * Visual variants for SidebarMenuButton.
 */
enum class SidebarMenuButtonVariant {
    /**
     * Default sidebar button.
     */
    Default,

    /**
     * Outline variant.
     */
    Outline
}
