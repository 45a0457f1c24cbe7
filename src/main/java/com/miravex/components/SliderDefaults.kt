/*
 * Derives SliderStyle from the current theme's styles, optionally reshaped by a caller transform.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

object SliderDefaults {

    private fun colorsFrom(styles: KomoStyles) = SliderStyle(
        track = styles.muted,
        activeTrack = styles.primary,
        thumb = styles.secondary,
        thumbBorder = styles.primary
    )

    @Composable
    fun colors(): SliderStyle = colorsFrom(MaterialTheme.styles)

    /**
     * The lambda gets the theme defaults as receiver, and the style it returns is used.
     */
    @Composable
    fun colors(overrides: SliderStyle.() -> SliderStyle): SliderStyle =
        colorsFrom(MaterialTheme.styles).overrides()
}
