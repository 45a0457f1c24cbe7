/*
 * Supplies the kit's theme values to composition. Data classes hold the radius and text scales,
 * and KomoStrings holds the user-facing texts. Four static composition locals carry them with
 * defaults, so components still work with no KomoTheme above them, and MaterialTheme extension
 * properties read those locals. KomoTheme chooses the light or dark styles, copies them into a
 * Material colour scheme, and then provides the styles, the strings and the content colour inside
 * that MaterialTheme.
 */
package com.miravex.themes

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Corner radii of the Komo scale. */
@Immutable
data class KomoRadius(
    val sm: Dp = 6.dp,
    val md: Dp = 8.dp,
    val lg: Dp = 10.dp,
    val full: Dp = 9999.dp,
)

/** Text styles of the Komo scale; colours come from the components. */
@Immutable
data class KomoTypography(
    val titleLarge: TextStyle = TextStyle(fontSize = 20.sp, lineHeight = 28.sp, fontWeight = FontWeight.SemiBold),
    val title: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold),
    val titleMedium: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium),
    val body: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
    val bodyMedium: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium),
    val labelMedium: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium),
)

/** The kit's own texts (English). Weekday names follow kotlinx DayOfWeek order, Monday first. */
@Immutable
open class KomoStrings {
    /**
     * All members are open, so an app can subclass to translate and pass the instance through
     * KomoTheme's strings parameter.
     */
    open val previous = "Previous"
    open val next = "Next"
    open val noResults = "No results."
    open val toggleSidebar = "Toggle sidebar"
    open val close = "Close"
    open val monthNamesFull = listOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December",
    )
    /**
     * Derived by taking the first three letters, e.g. September gives Sep.
     */
    open val monthNamesShort = monthNamesFull.map { it.take(3) }
    open val weekdayNamesShort = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")
    /**
     * A plain template, e.g. rowsSelected(2, 10) gives "2 of 10 row(s) selected.". pageIndicator
     * prints page exactly as passed, so the caller decides whether counting starts at one or zero.
     */
    open fun rowsSelected(count: Int, total: Int) = "$count of $total row(s) selected."
    open fun pageIndicator(page: Int, count: Int) = "Page $page of $count"
}

/**
 * When a static local's value changes, the whole provided subtree recomposes instead of only the
 * readers. LightStyles and the default objects apply wherever no provider sets a value.
 */
internal val LocalKomoStyles = staticCompositionLocalOf<KomoStyles> { LightStyles }
internal val LocalKomoRadius = staticCompositionLocalOf { KomoRadius() }
internal val LocalKomoTypography = staticCompositionLocalOf { KomoTypography() }
internal val LocalKomoStrings = staticCompositionLocalOf { KomoStrings() }

/**
 * These ReadOnlyComposable getters only read the local, so other read-only composables can call
 * them.
 */
val MaterialTheme.styles: KomoStyles
    @Composable @ReadOnlyComposable get() = LocalKomoStyles.current

val MaterialTheme.radius: KomoRadius
    @Composable @ReadOnlyComposable get() = LocalKomoRadius.current

val MaterialTheme.komoTypography: KomoTypography
    @Composable @ReadOnlyComposable get() = LocalKomoTypography.current

val MaterialTheme.komoStrings: KomoStrings
    @Composable @ReadOnlyComposable get() = LocalKomoStrings.current

/**
 * Provides the Komo tokens (light or dark styles, radius, typography, strings) and a Material
 * colour scheme built from them, so Material parts inside the kit match.
 */
@Composable
fun KomoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    strings: KomoStrings = KomoStrings(),
    content: @Composable () -> Unit,
) {
    // s is both copied into the Material scheme and provided below, so Material parts and kit
    // parts read the same colours.
    val s: KomoStyles = if (darkTheme) DarkStyles else LightStyles
    // Starts from Material's default scheme, and roles not set in the copy keep those defaults.
    val scheme = if (darkTheme) darkColorScheme() else lightColorScheme()
    // inverseSurface takes the snackbar colour, which Material's Snackbar uses as its container,
    // so standard snackbars shown by SonnerHost match the toast fill.
    MaterialTheme(
        colorScheme = scheme.copy(
            primary = s.primary, onPrimary = s.primaryForeground,
            secondary = s.secondary, onSecondary = s.secondaryForeground,
            background = s.background, onBackground = s.foreground,
            surface = s.background, onSurface = s.foreground,
            surfaceVariant = s.muted, onSurfaceVariant = s.mutedForeground,
            inverseSurface = s.snackbar, inverseOnSurface = s.foreground,
            error = s.destructive, onError = s.destructiveForeground,
            outline = s.border, outlineVariant = s.border,
        ),
    ) {
        // Only the styles, strings and content colour are provided here; radius and typography
        // resolve to their locals' defaults. LocalContentColor makes text and icons with no colour
        // of their own use foreground.
        CompositionLocalProvider(
            LocalKomoStyles provides s,
            LocalKomoStrings provides strings,
            LocalContentColor provides s.foreground,
            content = content,
        )
    }
}
