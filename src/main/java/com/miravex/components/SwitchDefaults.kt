/*
 * Builds a SwitchStyle from the current theme's KomoStyles by mapping the primary,
 * primaryForeground and input colours onto the checked and unchecked parts. Callers either use
 * these defaults or pass a function that adjusts them.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

object SwitchDefaults {

  /**
   * The thumb takes the contrasting colour of its track, so it stays visible in both states.
   */
  private fun colorsFrom(styles: KomoStyles): SwitchStyle {
    val primary = styles.primary
    val onPrimary = styles.primaryForeground
    val inputBg = styles.input
    return SwitchStyle(
      checkedBorder = primary,
      checkedTrack = primary,
      checkedThumb = onPrimary,
      uncheckedBorder = inputBg,
      uncheckedTrack = inputBg,
      uncheckedThumb = primary,
    )
  }

  @Composable
  fun colors(): SwitchStyle = colorsFrom(MaterialTheme.styles)

  /**
   * The override receives the themed defaults, and whatever it returns is used as the style
   * unchanged.
   */
  @Composable
  fun colors(overrides: (SwitchStyle) -> SwitchStyle): SwitchStyle =
    overrides(colorsFrom(MaterialTheme.styles))
}
