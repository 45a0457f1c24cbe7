/*
 * Builds the default carousel indicator style, taking the active and inactive colors from the
 * current theme.
 */
package com.miravex.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.miravex.themes.styles

object CarouselDefaults {
    /**
     * Composable because it reads MaterialTheme.styles from composition; each indicator is 12 dp
     * wide, 8 dp high and spaced 8 dp apart.
     */
    @Composable
    fun carouselIndicator() =
        IndicatorStyle(
            activeColor = MaterialTheme.styles.foreground,
            inactiveColor = MaterialTheme.styles.mutedForeground,
            width = 12.dp,
            height = 8.dp,
            shape = CircleShape,
            spacing = 8.dp,
        )
}
