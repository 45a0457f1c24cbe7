/*
 * Maps the current theme's KomoStyles tokens onto a FieldColors set and exposes a fixed 48 dp
 * field height. Both colors overloads go through one private mapping, so overrides always start
 * from the same defaults.
 */
package com.miravex.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.dp

object KomoFieldDefaults {

    // region ── Sizing ─────────────────────────────────────────────────────────────

    val Height = 48.dp

    // endregion.

    // region ── Colors ─────────────────────────────────────────────────────────────

    private fun colorsFrom(styles: KomoStyles) = FieldColors(
        text = styles.foreground,
        placeholder = styles.mutedForeground,
        border = styles.border,
        focusedBorder = styles.ring,
        errorBorder = styles.destructive,
        supportingText = styles.mutedForeground,
        errorSupportingText = styles.destructive
    )

    /**
     * Both overloads read MaterialTheme.styles during composition. The second runs overrides with
     * the defaults as receiver and returns its result unchanged; for example, { copy(border = x) }
     * replaces only border.
     */
    @Composable
    @ReadOnlyComposable
    fun colors(): FieldColors = colorsFrom(MaterialTheme.styles)

    /** Default colors with [overrides] applied. */
    @Composable
    @ReadOnlyComposable
    fun colors(overrides: FieldColors.() -> FieldColors): FieldColors =
        colorsFrom(MaterialTheme.styles).overrides()
}
