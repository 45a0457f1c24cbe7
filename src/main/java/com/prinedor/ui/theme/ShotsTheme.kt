package com.prinedor.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.miravex.themes.KomoTheme
import com.prinedor.data.PreferencesManager

/**
 * The app's accents, chosen in the settings: [color] is the primary colour on dark surfaces,
 * [deep] its darker shade on light ones, so text in it stays readable.
 */
enum class AppAccent(val color: Color, val deep: Color) {
    Mint(Color(0xFFA7F3D0), Color(0xFF047857)),
    Sky(Color(0xFFBAE6FD), Color(0xFF0369A1)),
    Lavender(Color(0xFFDDD6FE), Color(0xFF6D28D9)),
    Peach(Color(0xFFFED7AA), Color(0xFFC2410C)),
    Rose(Color(0xFFFECDD3), Color(0xFFBE123C));

    companion object {
        fun of(index: Int): AppAccent = entries[index.coerceIn(0, entries.lastIndex)]
    }
}

/** The app's colours; [isDark] tells which of the two sets they are. */
@Immutable
data class ShotsColorScheme(
    val isDark: Boolean,
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val surface: Color,
    val outlineVariant: Color,
    val error: Color,
)

/** Frosted-glass surfaces of the app's cards. */
object GlassTokens {
    val cardRadius = 20.dp
    val frostSurfaceDark = Color(0xCC1C1C1E)
    val frostSurfaceLight = Color(0xCCFFFFFF)
    val frostBorderDark = Color(0x33FFFFFF)
    val frostBorderLight = Color(0x1F000000)
}

fun shotsColorScheme(dark: Boolean, accent: AppAccent) = ShotsColorScheme(
    isDark = dark,
    primary = if (dark) accent.color else accent.deep,
    onPrimary = if (dark) Color(0xFF0A0A0A) else Color.White,
    secondary = if (dark) Color(0xFFA1A1AA) else Color(0xFF71717A),
    surface = if (dark) Color(0xFF0A0A0A) else Color(0xFFFFFFFF),
    outlineVariant = if (dark) Color(0x1FFFFFFF) else Color(0xFFE4E4E7),
    error = if (dark) Color(0xFFFF6467) else Color(0xFFDC2626),
)

private val LocalShotsColors = staticCompositionLocalOf { shotsColorScheme(false, AppAccent.Mint) }
private val LocalShotsTypography = staticCompositionLocalOf { Typography() }

/** Reads the theme that [ShotsTheme] provides. */
object ShotsTheme {
    val colorScheme: ShotsColorScheme
        @Composable @ReadOnlyComposable get() = LocalShotsColors.current
    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalShotsTypography.current
}

/** Whether the app draws dark: the theme setting (0 follows the system, 1 light, 2 dark). */
@Composable
fun isDarkTheme(prefs: PreferencesManager): Boolean =
    when (prefs.darkMode.value) { 1 -> false; 2 -> true; else -> isSystemInDarkTheme() }

/** The app's theme (light or dark, with the accent), and under it the Komo theme of the kit. */
@Composable
fun ShotsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    accent: AppAccent = AppAccent.Mint,
    content: @Composable () -> Unit,
) {
    KomoTheme(darkTheme = darkTheme) {
        CompositionLocalProvider(LocalShotsColors provides shotsColorScheme(darkTheme, accent), content = content)
    }
}
