/*
 * Supplies default slot sizes and gaps plus a theme-derived color set for the one-time-code input.
 * colors() reads MaterialTheme.styles, so it only runs inside composition.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.miravex.themes.styles

object InputOTPDefaults {
    val slotSize = 40.dp
    val slotGap = 0.dp
    val groupGap = 8.dp
    @Composable
    fun colors(): InputOTPStyle {
        val styles = MaterialTheme.styles
        return InputOTPStyle(
            background = Color.Unspecified,
            text = styles.foreground,
            disableText = styles.mutedForeground,
            activeRing = styles.ring.copy(alpha = 0.5f),
            caret = styles.foreground,
            border = InputOTPBorderStyle(
                default = styles.input,
                focus = styles.ring,
                error = styles.destructive
            )
        )
    }

    @Composable
    fun colors(overrides: InputOTPStyle.() -> InputOTPStyle): InputOTPStyle {
        // The lambda receives the default style as its receiver, so { copy(caret = Color.Red) }
        // changes just the caret and keeps every other theme color.
        return colors().overrides()
    }
}
