/*
 * Three sidebar variants: plain sidebar, floating or inset; this enum holds no data.
 */
package com.miravex.components.sidebar

enum class SidebarVariant {
    Sidebar,
    Floating,
    Inset,
}
