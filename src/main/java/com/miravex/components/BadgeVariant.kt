/*
 * Picks Badge's default background and content colors; only Outline also draws a 1dp border in the
 * input color.
 */
package com.miravex.components

enum class BadgeVariant {
    Default,
    Secondary,
    Destructive,
    Outline
}
