/*
 * Builds the calendar component's colors from the active theme's styles, either as mapped or with
 * caller changes applied. Both public functions read MaterialTheme.styles during composition and
 * pass it through one private mapper, so they can only be called from composable code. Overrides
 * run after the mapping and get the mapped style as their receiver.
 */
package com.miravex.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

/**
 * Holds no state, so each call builds a new CalendarStyle from whatever theme is current at that
 * point in composition.
 */
object CalendarDefaults {
    /**
     * Maps theme tokens onto every calendar slot; month and year text stay Color.Unspecified
     * rather than taking a token.
     */
    @Composable
    private fun colorsFrom(styles: KomoStyles): CalendarStyle = CalendarStyle(
        monthSelectorBorder = styles.border,
        leftIconTint = styles.foreground,
        rightIconTint = styles.foreground,
        monthText = Color.Unspecified,
        yearText = Color.Unspecified,
        yearSelectorBorder = styles.border,
        border = styles.border,
        weekDaysText = styles.mutedForeground,
        dateCellBgStyle = DateCellBackgroundStyle(
            selectedDate = styles.primary,
            todayUnselectedBg = styles.muted,
            onPressed = styles.accent,
            defaultDateCell = Color.Transparent,
            rangeEndpointBg = styles.primary,
            inRangeBg = styles.accent
        ),
        dateCellTextStyle = DateCellTextStyle(
            selectedDate = styles.primaryForeground,
            rangeEndpointText = styles.primaryForeground,
            currentMonthUnselected = styles.foreground,
            currentMonthDisabled = styles.mutedForeground.copy(alpha = 0.4f),
            previousAndNextDateMonth = styles.mutedForeground,
            previousAndNextDateMonthDisabled = styles.mutedForeground.copy(alpha = 0.3f),
            todayUnselected = styles.foreground,
            inRangeText = styles.accentForeground
        ),
        dialogStyle = SelectorDialogStyle(
            selectedBg = styles.primary,
            selectedText = styles.primaryForeground,
            unselectedBg = Color.Transparent,
            unselectedText = styles.popoverForeground
        )
    )

    /**
     * Returns the mapping unchanged, for example selected dates get styles.primary behind
     * styles.primaryForeground text.
     */
    @Composable
    fun colors(): CalendarStyle = colorsFrom(MaterialTheme.styles)

    /**
     * Whatever the lambda returns is the result, so any slot it does not carry over from the
     * receiver is lost.
     */
    @Composable
    fun colors(overrides: CalendarStyle.() -> CalendarStyle): CalendarStyle =
        colorsFrom(MaterialTheme.styles).overrides()
}
