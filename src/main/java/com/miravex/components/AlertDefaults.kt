package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.styles

object AlertDefaults {
    /** The variant's colours from the current theme. */
    @Composable
    fun colors(variant: AlertVariant): AlertStyle {
        val s = MaterialTheme.styles
        return when (variant) {
            AlertVariant.Default -> AlertStyle(s.border, s.card, s.cardForeground, s.mutedForeground)
            AlertVariant.Destructive -> AlertStyle(s.destructive, s.card, s.destructive, s.destructive.copy(alpha = 0.9f))
        }
    }
}
