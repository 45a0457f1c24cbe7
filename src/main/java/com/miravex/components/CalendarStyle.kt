/*
 * Holds the colour set a calendar draws with, a plain date range, and the two selection modes.
 * Each mode pairs the current selection with the callback that reports a new one.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color
import kotlinx.datetime.LocalDate

/** Colours of a [Calendar]: frame, header, weekday row, date cells and the picker dialogs. */
data class CalendarStyle(
    val border: Color,
    val leftIconTint: Color,
    val rightIconTint: Color,
    val monthSelectorBorder: Color,
    val yearSelectorBorder: Color,
    val monthText: Color,
    val yearText: Color,
    val weekDaysText: Color,
    val dateCellBgStyle: DateCellBackgroundStyle,
    val dateCellTextStyle: DateCellTextStyle,
    val dialogStyle: SelectorDialogStyle,
)

/** A closed date range, [start] <= [end]. */
data class DateRange(val start: LocalDate, val end: LocalDate)

/** How a [Calendar] selects: one date, or a range of two clicks. */
sealed interface CalendarSelectionMode {
    /**
     * selectedDate is null while nothing is picked; the callback receives each date the user
     * picks.
     */
    data class Single(
        val selectedDate: LocalDate?,
        val onDateSelected: (LocalDate) -> Unit,
    ) : CalendarSelectionMode

    /**
     * selectedRange is null until a range is chosen; the callback receives a whole DateRange, not
     * its single ends.
     */
    data class Range(
        val selectedRange: DateRange?,
        val onRangeSelected: (DateRange) -> Unit,
    ) : CalendarSelectionMode
}
