/*
 * Maps the current theme's styles to checkbox colors; both public functions share one private
 * mapping, and one of them then applies the caller's overrides.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

object CheckboxDefaults {
    @Composable
    fun colors(): CheckboxStyle = colorsFrom(MaterialTheme.styles)

    /**
     * The overrides run on the finished default style and return the style to use, for example one
     * with only checkedColor changed.
     */
    @Composable
    fun colors(overrides: CheckboxStyle.() -> CheckboxStyle): CheckboxStyle =
        colorsFrom(MaterialTheme.styles).overrides()

    /**
     * A transparent checked border and unchecked checkmark hide those parts, and the disabled
     * state reuses the primary fill.
     */
    private fun colorsFrom(styles: KomoStyles) =
        CheckboxStyle(
            checkedColor = styles.primary,
            checkedBorderColor = Color.Transparent,
            uncheckedColor = styles.muted,
            uncheckedBorderColor = styles.foreground,
            checkedCheckmarkColor = styles.primaryForeground,
            uncheckedCheckmarkColor = Color.Transparent,
            disabledColor = styles.primary,
            disabledCheckmarkColor = styles.input,
        )
}
