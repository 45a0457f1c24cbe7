package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

object CalendarDefaults {
    /**
     * Maps theme tokens onto every calendar slot; header and weekday text stay Color.Unspecified
     * rather than taking a token.
     */
    @Composable
    private fun colorsFrom(styles: KomoStyles): CalendarStyle = CalendarStyle(
        prevButtonBorder = styles.border,
        prevButtonIcon = styles.foreground,
        nextButtonIcon = styles.foreground,
        headerText = Color.Unspecified,
        weekDayText = Color.Unspecified,
        nextButtonBorder = styles.border,
        dayBorder = styles.border,
        daysOfWeekText = styles.mutedForeground,
        dateCell = DateCellBackgroundStyle(
            selected = styles.primary,
            disabledSelected = styles.muted,
            pressedSelected = styles.accent,
            default = Color.Transparent,
            disabledUnselected = styles.primary,
            todayPressed = styles.accent
        ),
        dateCellText = DateCellTextStyle(
            defaultSelected = styles.primaryForeground,
            pressedSelected = styles.accentForeground,
            default = styles.foreground,
            disabledDefault = styles.mutedForeground.copy(alpha = 0.4f),
            disabledSelected = styles.mutedForeground,
            disabledUnselected = styles.mutedForeground.copy(alpha = 0.3f),
            todaySelected = styles.primaryForeground,
            todayPressed = styles.accentForeground
        ),
        selector = SelectorDialogStyle(
            yearSelected = styles.primary,
            yearSelectedText = styles.primaryForeground,
            yearUnselected = Color.Transparent,
            yearUnselectedText = styles.popoverForeground
        )
    )

    /**
     * Reads MaterialTheme.styles during composition, so colors follow the theme in effect where
     * called.
     */
    @Composable
    fun colors(): CalendarStyle = colorsFrom(MaterialTheme.styles)

    /**
     * The lambda gets the full theme-based style and its result is returned unchanged, so an
     * override should return a copy with only the changed fields.
     */
    @Composable
    fun colors(overrides: CalendarStyle.() -> CalendarStyle): CalendarStyle =
        colorsFrom(MaterialTheme.styles).overrides()
}
