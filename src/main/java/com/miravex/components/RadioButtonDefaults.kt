/*
 * Maps the current theme styles to radio button colors; both colors() overloads read
 * MaterialTheme.styles and share one private mapping, and the overload taking a function returns
 * whatever that function makes of the mapping's result.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

/**
 * RadioButton Defaults
 */
object RadioButtonDefaults {
    /**
     * Disabled colors reuse primary and mutedForeground at half alpha instead of separate theme
     * tokens.
     */
    private fun colorsFrom(styles: KomoStyles): RadioButtonStyle {
        return RadioButtonStyle(
            selected = styles.primary,
            unselected = styles.input,
            disabledSelected = styles.primary.copy(alpha = 0.5f),
            disabledUnselected = styles.mutedForeground.copy(alpha = 0.5f),
            label = styles.foreground,
            disabledLabel = styles.mutedForeground
        )
    }

    @Composable
    fun colors(): RadioButtonStyle {
        return colorsFrom(MaterialTheme.styles)
    }

    @Composable
    fun colors(overrides: (RadioButtonStyle) -> RadioButtonStyle): RadioButtonStyle {
        // The lambda starts from the full theme-derived style, so any field it leaves alone keeps
        // the theme value.
        return overrides(colorsFrom(MaterialTheme.styles))
    }
}
