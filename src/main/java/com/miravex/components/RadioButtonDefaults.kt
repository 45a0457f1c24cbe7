package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.miravex.themes.KomoStyles
import com.miravex.themes.getStyles

/**
 * RadioButton Defaults
 */
object RadioButtonDefaults {
    /**
     * Ring colors are the matching base colors at half alpha. All values come from the theme
     * passed in.
     */
    private fun colorsFrom(styles: KomoStyles): RadioButtonStyle {
        return RadioButtonStyle(
            selectedColor = styles.primary,
            unselectedColor = styles.input,
            selectedRingColor = styles.primary.copy(alpha = 0.5f),
            unselectedRingColor = styles.mutedForeground.copy(alpha = 0.5f),
            selectedTextColor = styles.foreground,
            unselectedTextColor = styles.mutedForeground
        )
    }

    @Composable
    fun colors(): RadioButtonStyle {
        return colorsFrom(MaterialTheme.getStyles())
    }

    /**
     * The lambda receives the theme-derived defaults and its return value is used in their place.
     */
    @Composable
    fun colors(overrides: (RadioButtonStyle) -> RadioButtonStyle): RadioButtonStyle {
        return overrides(colorsFrom(MaterialTheme.getStyles()))
    }
}
