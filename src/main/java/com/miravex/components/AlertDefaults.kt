/*
 * Maps an alert variant to an AlertStyle built from the current theme's styles, so the colours
 * follow the theme in effect where this is called.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.styles

object AlertDefaults {
    /** The variant's colours from the current theme. */
    @Composable
    fun colors(variant: AlertVariant): AlertStyle {
        val styles = MaterialTheme.styles
        return when (variant) {
            AlertVariant.Default -> AlertStyle(styles.border, styles.card, styles.cardForeground, styles.mutedForeground)
            // Destructive reuses the destructive colour for three of the four slots, the last at
            // 90% alpha.
            AlertVariant.Destructive -> AlertStyle(styles.destructive, styles.card, styles.destructive, styles.destructive.copy(alpha = 0.9f))
        }
    }
}
