/*
 * Declares three fixed button variants for callers to choose between.
 */
package com.prinedor.ui.components

enum class ShotsButtonVariant {
    Filled,
    Outline,
    Text,
}
