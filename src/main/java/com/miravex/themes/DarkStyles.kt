/*
 * Provides fixed dark-mode values for every color token and shadow scale that KomoStyles declares,
 * as a singleton. Colors are constants, mostly opaque grays with saturated chart, sidebar-primary
 * and destructive hues. The shadow functions are composable: each builds a fresh list of BoxShadow
 * layers on every call. Those layers take their color from MaterialTheme.styles at call time, not
 * from this object.
 */
package com.miravex.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Dark-mode design tokens.
 */
internal object DarkStyles : KomoStyles {
    override val background = Color(0xFF0A0A0A)
    override val foreground = Color(0xFFFAFAFA)

    override val card = Color(0xFF171717)
    override val cardForeground = Color(0xFFFAFAFA)

    override val popover = Color(0xFF262626)
    override val popoverForeground = Color(0xFFFAFAFA)

    override val primary = Color(0xFFE5E5E5)
    override val primaryForeground = Color(0xFF171717)

    override val secondary = Color(0xFF262626)
    override val secondaryForeground = Color(0xFFFAFAFA)

    override val muted = Color(0xFF262626)
    override val mutedForeground = Color(0xFFA1A1A1)

    override val accent = Color(0xFF404040)
    override val accentForeground = Color(0xFFFAFAFA)

    override val destructive = Color(0xFFFF6467)
    override val destructiveForeground = Color(0xFFFAFAFA)

    /**
     * Border and input are white at 10% and 15% alpha, so their visible shade comes from the
     * surface they are drawn over. sidebarBorder uses the same 10% value.
     */
    override val border = Color.White.copy(alpha = 0.1f)
    override val input = Color.White.copy(alpha = 0.15f)
    override val ring = Color(0xFF737373)

    override val chart1 = Color(0xFF2563EB)
    override val chart2 = Color(0xFF34D399)
    override val chart3 = Color(0xFFF4A261)
    override val chart4 = Color(0xFFA78BFA)
    override val chart5 = Color(0xFFF43F5E)

    override val sidebar = Color(0xFF171717)
    override val sidebarForeground = Color(0xFFFAFAFA)
    override val sidebarPrimary = Color(0xFF1447E6)
    override val sidebarPrimaryForeground = Color(0xFFFAFAFA)
    override val sidebarAccent = Color(0xFF262626)
    override val sidebarAccentForeground = Color(0xFFFAFAFA)
    override val sidebarBorder = Color.White.copy(alpha = 0.1f)
    override val sidebarRing = Color(0xFF525252)

    override val snackbar = Color(0xFF262626)

    /**
     * All shadow layers use MaterialTheme.styles.border, so they take the active theme's border
     * color and must be called during composition. shadow2xs, shadowXs and shadow2xl each return
     * only the single base layer, and shadowSm and shadow return equal lists.
     */
    @Composable
    override fun shadow2xs(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadowXs(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadowSm(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border),
        BoxShadow(0.dp, 1.dp, 2.dp, -1.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadow(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border),
        BoxShadow(0.dp, 1.dp, 2.dp, -1.dp, MaterialTheme.styles.border)
    )
    /**
     * From md up, the first layer stays fixed and only the second layer's second and third values
     * grow: sm (1, 2), md (2, 4), lg (4, 6), xl (8, 10).
     */
    @Composable
    override fun shadowMd(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border),
        BoxShadow(0.dp, 2.dp, 4.dp, -1.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadowLg(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border),
        BoxShadow(0.dp, 4.dp, 6.dp, -1.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadowXl(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border),
        BoxShadow(0.dp, 8.dp, 10.dp, -1.dp, MaterialTheme.styles.border)
    )
    @Composable
    override fun shadow2xl(): List<BoxShadow> = listOf(
        BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, MaterialTheme.styles.border)
    )
}
