package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

object SwitchDefaults {

  /**
   * Thumb and track share one colour in both states, so only the icon colour sets the thumb apart.
   */
  private fun colorsFrom(styles: KomoStyles): SwitchStyle {
    val primary = styles.primary
    val onPrimary = styles.primaryForeground
    val inputBg = styles.input
    return SwitchStyle(
      checkedTrack = primary,
      checkedThumb = primary,
      checkedThumbIcon = onPrimary,
      uncheckedTrack = inputBg,
      uncheckedThumb = inputBg,
      uncheckedThumbIcon = primary,
    )
  }

  @Composable
  fun colors(): SwitchStyle = colorsFrom(MaterialTheme.styles)

  /**
   * overrides receives the theme defaults and returns the style actually used.
   */
  @Composable
  fun colors(overrides: (SwitchStyle) -> SwitchStyle): SwitchStyle =
    overrides(colorsFrom(MaterialTheme.styles))
}
