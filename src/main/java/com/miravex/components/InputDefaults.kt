/*
 * Builds the default InputStyle from the current theme's styles, either as is or passed through a
 * caller's copy-based override lambda.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

/**
 * Both colors overloads read the theme, so they must be called from composition.
 */
object InputDefaults {

    /**
     * Maps theme tokens to input colors; background stays Unspecified, and disabled text is the
     * placeholder color at half alpha.
     */
    private fun colorsFrom(styles: KomoStyles) = InputStyle(
        background = Color.Unspecified,
        disableBackground = styles.muted,
        text = styles.foreground,
        placeholder = styles.mutedForeground,
        disableText = styles.mutedForeground.copy(alpha = 0.5f),
        border = InputBorderStyle(default = styles.input, focus = styles.ring, error = styles.destructive),
        supportingText = styles.mutedForeground,
    )

    /** 按当前 [MaterialTheme.styles] 生成默认配色。 */
    @Composable
    fun colors(): InputStyle = colorsFrom(MaterialTheme.styles)

    /** 基于默认值进行局部覆盖：`InputDefaults.colors { copy(border = ...) }`。 */
    @Composable
    fun colors(overrides: InputStyle.() -> InputStyle): InputStyle =
        colorsFrom(MaterialTheme.styles).overrides()
}
