/*
 * Two sidebar states, expanded or collapsed; the enum holds no data or behaviour.
 */
package com.miravex.components.sidebar

enum class SidebarStateValue {
    Expanded,
    Collapsed,
}
