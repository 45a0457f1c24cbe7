/*
 * Defines the kit's design tokens and the light set of them. KomoStyles is the contract every
 * theme fills: named colours, mostly a surface paired with the foreground drawn on it, plus eight
 * shadow sizes returned as lists of BoxShadow layers. LightStyles supplies fixed colours and
 * builds all its shadows from one helper, so the sizes differ only in their second layer.
 * Components read the active set through MaterialTheme.styles, which KomoTheme provides.
 */
package com.miravex.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** One layer of a box shadow, as in CSS: offsets, blur, spread and colour. */
data class BoxShadow(
    val offsetX: Dp,
    val offsetY: Dp,
    val blur: Dp,
    val spread: Dp,
    val color: Color,
)

/** The Komo design tokens: every colour a component reads, and the shadow scale. */
interface KomoStyles {
    /**
     * Each plain colour pairs with a Foreground colour used for text and icons on it; KomoTheme
     * maps these pairs to Material's on-colours.
     */
    val background: Color
    val foreground: Color
    val card: Color
    val cardForeground: Color
    val popover: Color
    val popoverForeground: Color
    val primary: Color
    val primaryForeground: Color
    val secondary: Color
    val secondaryForeground: Color
    val muted: Color
    val mutedForeground: Color
    val accent: Color
    val accentForeground: Color
    val destructive: Color
    val destructiveForeground: Color
    val border: Color
    val input: Color
    val ring: Color
    /**
     * chart1 to chart5 have no foreground pair.
     */
    val chart1: Color
    val chart2: Color
    val chart3: Color
    val chart4: Color
    val chart5: Color
    /**
     * The sidebar group serves the sidebar components: Sidebar paints with sidebar and draws its
     * border with sidebarBorder.
     */
    val sidebar: Color
    val sidebarForeground: Color
    val sidebarPrimary: Color
    val sidebarPrimaryForeground: Color
    val sidebarAccent: Color
    val sidebarAccentForeground: Color
    val sidebarBorder: Color
    val sidebarRing: Color
    /**
     * The fill of Sonner cards; KomoTheme also maps it to Material's inverseSurface.
     */
    val snackbar: Color

    /**
     * Composable so that an implementation can derive its layers from the current theme, as
     * LightStyles does.
     */
    @Composable fun shadow2xs(): List<BoxShadow>
    @Composable fun shadowXs(): List<BoxShadow>
    @Composable fun shadowSm(): List<BoxShadow>
    @Composable fun shadow(): List<BoxShadow>
    @Composable fun shadowMd(): List<BoxShadow>
    @Composable fun shadowLg(): List<BoxShadow>
    @Composable fun shadowXl(): List<BoxShadow>
    @Composable fun shadow2xl(): List<BoxShadow>
}

/** Light-mode design tokens, the counterpart of [DarkStyles]. */
internal object LightStyles : KomoStyles {
    override val background = Color(0xFFFFFFFF)
    override val foreground = Color(0xFF0A0A0A)
    override val card = Color(0xFFFFFFFF)
    override val cardForeground = Color(0xFF0A0A0A)
    override val popover = Color(0xFFFFFFFF)
    override val popoverForeground = Color(0xFF0A0A0A)
    override val primary = Color(0xFF171717)
    override val primaryForeground = Color(0xFFFAFAFA)
    override val secondary = Color(0xFFF5F5F5)
    override val secondaryForeground = Color(0xFF171717)
    override val muted = Color(0xFFF5F5F5)
    override val mutedForeground = Color(0xFF737373)
    override val accent = Color(0xFFF5F5F5)
    override val accentForeground = Color(0xFF171717)
    override val destructive = Color(0xFFE7000B)
    override val destructiveForeground = Color(0xFFFAFAFA)
    override val border = Color(0xFFE5E5E5)
    override val input = Color(0xFFE5E5E5)
    override val ring = Color(0xFFA1A1A1)
    override val chart1 = Color(0xFFF54900)
    override val chart2 = Color(0xFF009689)
    override val chart3 = Color(0xFF104E64)
    override val chart4 = Color(0xFFFFB900)
    override val chart5 = Color(0xFFFE9A00)
    override val sidebar = Color(0xFFFAFAFA)
    override val sidebarForeground = Color(0xFF0A0A0A)
    override val sidebarPrimary = Color(0xFF171717)
    override val sidebarPrimaryForeground = Color(0xFFFAFAFA)
    override val sidebarAccent = Color(0xFFF5F5F5)
    override val sidebarAccentForeground = Color(0xFF171717)
    override val sidebarBorder = Color(0xFFE5E5E5)
    override val sidebarRing = Color(0xFFA1A1A1)
    override val snackbar = Color(0xFFFFFFFF)

    /**
     * Builds one or two layers. The first is always 1.dp down with 3.dp blur. When second is set,
     * a second layer is added, offset by second, with twice that blur and -1.dp spread. For
     * example, shadowLg passes 4.dp and adds BoxShadow(0, 4, 8, -1).
     */
    @Composable
    private fun layers(second: Dp?): List<BoxShadow> {
        // Reads MaterialTheme.styles rather than this object, so the colour follows whichever
        // styles are provided where the shadow is requested, at 10% alpha.
        val color = MaterialTheme.styles.foreground.copy(alpha = 0.1f)
        val first = BoxShadow(0.dp, 1.dp, 3.dp, 0.dp, color)
        return if (second == null) listOf(first) else listOf(first, BoxShadow(0.dp, second, second * 2, (-1).dp, color))
    }

    /**
     * 2xs, xs and 2xl return only the base layer, while sm and the default shadow add the same
     * 1.dp layer.
     */
    @Composable override fun shadow2xs() = layers(null)
    @Composable override fun shadowXs() = layers(null)
    @Composable override fun shadowSm() = layers(1.dp)
    @Composable override fun shadow() = layers(1.dp)
    @Composable override fun shadowMd() = layers(2.dp)
    @Composable override fun shadowLg() = layers(4.dp)
    @Composable override fun shadowXl() = layers(8.dp)
    @Composable override fun shadow2xl() = layers(null)
}
