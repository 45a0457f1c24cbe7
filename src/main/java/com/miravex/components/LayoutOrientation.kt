/*
 * Module-internal choice between vertical and horizontal arrangement, hidden from library callers.
 */
package com.miravex.components

internal enum class LayoutOrientation {
    Vertical,
    Horizontal
}
