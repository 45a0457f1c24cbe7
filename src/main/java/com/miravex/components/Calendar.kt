/*
 * Draws a month-grid date picker in Compose that lets the user pick either one date or a start/end
 * range, with previous/next arrows and dialog pickers for month and year. Both public Calendar
 * functions lead into the one that takes a CalendarSelectionMode. That function keeps the shown
 * month in its own state, or takes it from the caller when month is non-null and then only reports
 * changes through onMonthChange. Each render builds a whole-week grid from the first weekday and
 * the month lengths, fills the leading and trailing cells with dates from the neighbouring months,
 * and works out each cell's shape, colors and enabled flag from the selection, today and the
 * DateSelectionMode. Range picks live in local state, which a LaunchedEffect overwrites whenever
 * the caller's selectedRange changes.
 */
package com.miravex.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.miravex.themes.KomoRadius
import com.miravex.themes.komoStrings
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles
import com.miravex.utils.komoSelectable
import kotlin.time.Clock
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Checks if a year is a leap year.
 * @param year The year to check.
 * @return `true` if the year is a leap year, `false` otherwise.
 */
internal fun isLeapYear(year: Int): Boolean {
    // Divisible by 4, except centuries, which must also be divisible by 400: year 8 gives true,
    // 100 gives false (100 % 100 == 0 and 100 % 400 != 0), and 400 gives true.
    return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
}

/**
 * Gets the number of days in a month.
 * @param isLeapYear Whether the year is a leap year.
 * @return The number of days in the month.
 */
internal fun Month.length(isLeapYear: Boolean): Int {
    // The when covers all twelve Month entries, so it needs no else branch and the caller only
    // supplies the leap flag; for example FEBRUARY.length(isLeapYear(400)) is 29 and
    // FEBRUARY.length(false) is 28.
    return when (this) {
        Month.JANUARY, Month.MARCH, Month.MAY, Month.JULY, Month.AUGUST, Month.OCTOBER, Month.DECEMBER -> 31
        Month.APRIL, Month.JUNE, Month.SEPTEMBER, Month.NOVEMBER -> 30
        Month.FEBRUARY -> if (isLeapYear) 29 else 28
    }
}

/**
 * Gets the day of week index (0 = Sunday, 1 = Monday, ..., 6 = Saturday).
 * @return The day of week index with Sunday as the first day.
 */
private fun DayOfWeek.toSundayStartIndex(): Int {
    // Maps a weekday to a zero-based column of a Sunday-first week. The enum's own ordinal can't
    // serve here because kotlinx.datetime orders DayOfWeek from MONDAY, so SUNDAY has ordinal 6
    // but belongs in column 0.
    return when (this) {
        DayOfWeek.SUNDAY -> 0
        DayOfWeek.MONDAY -> 1
        DayOfWeek.TUESDAY -> 2
        DayOfWeek.WEDNESDAY -> 3
        DayOfWeek.THURSDAY -> 4
        DayOfWeek.FRIDAY -> 5
        DayOfWeek.SATURDAY -> 6
    }
}

// Composable function to display a calendar
/**
 * A calendar component for single date selection.
 * @param modifier Modifier for layout adjustments.
 * @param selectedDate The selected date, or null if none is selected.
 * @param onDateSelected Callback when a date is selected.
 * @param initialMonth The initially displayed month.
 * @param month The current month being displayed (for controlled usage).
 * @param onMonthChange Callback when the month is changed.
 * @param enabled Whether the calendar is enabled.
 * @param dateSelectionMode The mode for selecting dates (all, past or today, future or today).
 */
@Composable
fun Calendar(
    modifier: Modifier = Modifier,
    selectedDate: LocalDate? = null,
    onDateSelected: (LocalDate) -> Unit,
    initialMonth: YearMonth = YearMonth.now(),
    month: YearMonth? = null,
    onMonthChange: ((YearMonth) -> Unit)? = null,
    enabled: Boolean = true,
    dateSelectionMode: DateSelectionMode = DateSelectionMode.All,
    colors: CalendarStyle = CalendarDefaults.colors(),
) {
    // Wraps the single date and its callback into CalendarSelectionMode.Single and passes every
    // other argument unchanged to the selection-mode overload below, so both overloads share one
    // rendering path.
    Calendar(
        modifier = modifier,
        selectionMode = CalendarSelectionMode.Single(
            selectedDate = selectedDate,
            onDateSelected = onDateSelected
        ),
        initialMonth = initialMonth,
        month = month,
        onMonthChange = onMonthChange,
        enabled = enabled,
        dateSelectionMode = dateSelectionMode,
        colors = colors
    )
}

/**
 * Renders the header, the weekday row and the day grid for either selection mode. A non-null month
 * always wins over the internal currentMonth, and colors supplies every border, text and cell
 * color used below.
 */
@Composable
fun Calendar(
    modifier: Modifier = Modifier,
    selectionMode: CalendarSelectionMode,
    initialMonth: YearMonth = YearMonth.now(),
    month: YearMonth? = null,
    onMonthChange: ((YearMonth) -> Unit)? = null,
    enabled: Boolean = true,
    dateSelectionMode: DateSelectionMode = DateSelectionMode.All,
    colors: CalendarStyle = CalendarDefaults.colors(),
) {
    val styles = MaterialTheme.styles
    val radius = MaterialTheme.radius
    // Taken once, when this composable first enters composition, and never recomputed. The today
    // highlight and the PastOrToday/FutureOrToday limits compare against this date for as long as
    // the calendar stays shown.
    val today = remember { Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date }
    // Internal shown month. It is reset to initialMonth whenever the caller passes a different
    // initialMonth, because that value is the remember key.
    var currentMonth by remember(initialMonth) { mutableStateOf(initialMonth) }
    // When month is non-null the header and grid follow the caller's value, and writes to
    // currentMonth have no visible effect; that is why every navigation path also calls
    // onMonthChange.
    val effectiveMonth = month ?: currentMonth
    // rangeStart, rangeEnd and rangeSelectionComplete track a range being picked. After a first
    // tap, start and end hold the same date and complete is false; after the second tap both ends
    // are ordered and complete is true.
    var rangeStart by remember { mutableStateOf<LocalDate?>(null) }
    var rangeEnd by remember { mutableStateOf<LocalDate?>(null) }
    var rangeSelectionComplete by remember { mutableStateOf(false) }
    // Flags that show the month and year dialogs at the bottom of this function. Each is set by
    // its header chip and cleared by a pick or a dismissal.
    var showMonthDropdown by remember { mutableStateOf(false) }
    var showYearDropdown by remember { mutableStateOf(false) }

    // When the mode is Single only singleSelectionMode is non-null, and when it is Range only
    // rangeSelectionMode is, so the grid can read mode-specific fields without further casts.
    val isRangeSelection = selectionMode is CalendarSelectionMode.Range
    val singleSelectionMode = selectionMode as? CalendarSelectionMode.Single
    val rangeSelectionMode = selectionMode as? CalendarSelectionMode.Range

    // Sync range state with external changes (e.g., when reset or programmatically updated)
    if (isRangeSelection) {
        // Keyed on the caller's selectedRange, so it reruns only when that value changes. A
        // non-null range replaces the local endpoints and marks them complete; a null one clears
        // them. A first tap does not notify the caller, so a half-picked range stays until the
        // caller's value changes.
        LaunchedEffect(rangeSelectionMode?.selectedRange) {
            rangeSelectionMode?.selectedRange?.let { range ->
                rangeStart = range.start
                rangeEnd = range.end
                rangeSelectionComplete = true
            } ?: run {
                rangeStart = null
                rangeEnd = null
                rangeSelectionComplete = false
            }
        }
    }

    val komoStrings = MaterialTheme.komoStrings
    
    // Short weekday names, starting on Sunday.
    val weekDaysShort = remember(komoStrings) {
        // The list is built in Sunday-first order to match the grid columns. Each name is looked
        // up by DayOfWeek.ordinal, so weekdayNamesShort is read in Monday-first order (index 0
        // Monday, index 6 Sunday). The list is rebuilt only when komoStrings changes.
        listOf(
            DayOfWeek.SUNDAY,
            DayOfWeek.MONDAY,
            DayOfWeek.TUESDAY,
            DayOfWeek.WEDNESDAY,
            DayOfWeek.THURSDAY,
            DayOfWeek.FRIDAY,
            DayOfWeek.SATURDAY
        ).map { komoStrings.weekdayNamesShort[it.ordinal] }
    }

    // Caps the calendar at 300dp wide and dims everything to half opacity when disabled. Alpha
    // blocks no input, so each clickable part below checks enabled on its own.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.5f)
            .widthIn(max = 300.dp)
    ) {
        // The bordered, padded frame that holds the header, the weekday labels and the grid in
        // that order.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = colors.border,
                    shape = RoundedCornerShape(radius.lg)
                )
                .padding(8.dp)
        ) {
            // Month and year navigation
            val year = effectiveMonth.year

            // Header row: previous arrow, month and year chips, next arrow. SpaceBetween pushes
            // the arrows to the edges.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Previous button
                IconButton(
                    onClick = {
                        // Call onMonthChange if provided, otherwise update internal state
                        val newMonth = effectiveMonth.minusMonths(1)
                        if (month == null) {
                            // Written only in uncontrolled mode. newMonth comes from the month
                            // currently shown, so a controlled caller is offered the month before
                            // its own value.
                            currentMonth = newMonth
                        }
                        onMonthChange?.invoke(newMonth)
                    },
                    enabled = enabled
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                        contentDescription = "Previous Month",
                        tint = colors.leftIconTint
                    )
                }
                // Month and Year text
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Clickable Month Selector with Dropdown
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(radius.md))
                            .border(
                                width = 1.dp,
                                color = colors.monthSelectorBorder,
                                shape = RoundedCornerShape(radius.md)
                            )
                            .clickable(enabled = enabled) { showMonthDropdown = true }
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Indexed by Month.ordinal, which runs from 0 for JANUARY to 11 for
                            // DECEMBER, so monthNamesShort must hold twelve names in calendar
                            // order.
                            Text(
                                text = komoStrings.monthNamesShort[effectiveMonth.month.ordinal],
                                color = colors.monthText,
                                style = MaterialTheme.komoTypography.titleMedium
                            )
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowDown,
                                contentDescription = "Select Month",
                                modifier = Modifier.size(16.dp),
                                tint = styles.foreground
                            )
                        }
                    }
                    // Clickable Year Selector with Dropdown
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(radius.md))
                            .border(
                                width = 1.dp,
                                color = colors.yearSelectorBorder,
                                shape = RoundedCornerShape(radius.md)
                            )
                            .clickable(enabled = enabled) { showYearDropdown = true }
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = year.toString(),
                                color = colors.yearText,
                                style = MaterialTheme.komoTypography.titleMedium
                            )
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowDown,
                                contentDescription = "Select Year",
                                modifier = Modifier.size(16.dp),
                                tint = styles.foreground
                            )
                        }
                    }
                }
                // Next button
                IconButton(
                    onClick = {
                        // Call onMonthChange if provided, otherwise update internal state
                        val newMonth = effectiveMonth.plusMonths(1)
                        if (month == null) {
                            // Same as the previous button: only uncontrolled state changes here,
                            // and the caller is told of the new month either way.
                            currentMonth = newMonth
                        }
                        onMonthChange?.invoke(newMonth)
                    },
                    enabled = enabled
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = "Next Month",
                        tint = colors.rightIconTint
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))

            // Weekday headers
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each label gets weight 1, so the seven labels line up with the seven equally
                // weighted day cells below.
                weekDaysShort.forEach { day ->
                    Text(
                        text = day,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.komoTypography.labelMedium.copy(
                            color = colors.weekDaysText
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // Calendar grid
            val firstDayOfMonth = effectiveMonth.atDay(1)
            // The shown month's day count and the column its first day falls in; together they fix
            // where the current month's cells start and end in the grid.
            val lengthOfMonth = effectiveMonth.lengthOfMonth()
            val dayOfWeekIndex = firstDayOfMonth.dayOfWeek.toSundayStartIndex()
            
            // Calculate previous month information once before the grid calculation
            val prevMonth = effectiveMonth.minusMonths(1)
            // The previous month's length is needed to number the leading filler cells backwards
            // from that month's end.
            val lengthOfPrevMonth = prevMonth.lengthOfMonth()

            // Calculate total cells needed for the grid (rounded up to whole weeks)
            val totalCells = (dayOfWeekIndex + lengthOfMonth + 6) / 7 * 7
            // totalCells rounds the used cells up to a multiple of 7. A 31-day month starting on
            // Wednesday (index 3) needs (3 + 31 + 6) / 7 * 7 = 35 cells, so 5 weeks. A 28-day
            // month starting on Sunday gives (0 + 28 + 6) / 7 * 7 = 28 cells, so 4 weeks.
            val weeks = totalCells / 7
            // Create the calendar grid
            // This Column contains all the weeks in the month
            Column {
                // For each week in the month
                for (week in 0 until weeks) {
                    // This Row represents a single week
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // For each day in the week
                        // This loop iterates over the 7 days of the week
                        for (day in 0 until 7) {
                            // Calculate cell index and position
                            val cellIndex = week * 7 + day
                            // Every cell holds a real date, never a blank. Leading cells belong to
                            // the previous month, trailing ones to the next, and the rest to the
                            // shown month, so the three branches together cover indices 0 until
                            // totalCells.
                            val actualDate = when {
                                // Cell is before first day (previous month)
                                cellIndex < dayOfWeekIndex -> {
                                    // Calculate the day number in previous month
                                    val prevDay =
                                        lengthOfPrevMonth - (dayOfWeekIndex - cellIndex - 1)
                                    // With dayOfWeekIndex 3 and a 30-day previous month, cells 0,
                                    // 1 and 2 give 30 - 2 = 28, 30 - 1 = 29 and 30 - 0 = 30,
                                    // ending on that month's last day just before day 1.
                                    prevMonth.atDay(prevDay)
                                }

                                // Cell is after last day (next month)
                                cellIndex >= dayOfWeekIndex + lengthOfMonth -> {
                                    // Calculate the day number in next month
                                    // cellIndex - (dayOfWeekIndex + lengthOfMonth) gives the day count after the current month.
                                    // We add 1 because the first day of next month is day 1.
                                    val nextDay = cellIndex - (dayOfWeekIndex + lengthOfMonth) + 1
                                    // In the 35-cell example the current month ends at index 33,
                                    // so cell 34 gives 34 - 34 + 1 = 1, the first day of the next
                                    // month.
                                    effectiveMonth.plusMonths(1).atDay(nextDay)
                                }

                                // Cell is within current month
                                // This calculation is 0-indexed for the cell grid, so we add 1 to get the day of the month (1-indexed)
                                else -> {
                                    // With dayOfWeekIndex 3, cell index 3 gives day 1 and index 33
                                    // gives day 31.
                                    val dayInCurrentMonth = cellIndex - dayOfWeekIndex + 1
                                    effectiveMonth.atDay(dayInCurrentMonth)
                                }
                            }
                            // Uses the same bounds as the else branch above. This flag drives the
                            // text colors, the today highlight and the month jump when a filler
                            // cell is tapped.
                            val isCurrentMonth = cellIndex >= dayOfWeekIndex &&
                                    cellIndex < dayOfWeekIndex + lengthOfMonth

                            // Determine date state
                            val isSelected = singleSelectionMode?.selectedDate?.let { selected ->
                                actualDate == selected
                            } ?: false
                            // Each range flag is guarded by isRangeSelection, so in single mode
                            // all of them stay false whatever rangeStart and rangeEnd hold.
                            val isRangeStart = isRangeSelection && rangeStart != null && actualDate == rangeStart
                            val isRangeEnd = isRangeSelection && rangeEnd != null && actualDate == rangeEnd
                            val isRangeEndpoint = isRangeStart || isRangeEnd
                            // True only strictly between the endpoints; the endpoints themselves
                            // are covered by isRangeStart and isRangeEnd. After a first tap
                            // rangeEnd equals rangeStart, so no cell is in range yet.
                            val isInRange = isRangeSelection && rangeStart?.let { start ->
                                rangeEnd?.let { end ->
                                    actualDate > start && actualDate < end
                                }
                            } ?: false
                            // Matched on any cell, including filler cells, but every use below
                            // pairs it with isCurrentMonth.
                            val isToday = actualDate == today
                            // A cell is tappable only when the whole calendar is enabled and, in
                            // the restricted modes, its date is on the allowed side of today.
                            // Today itself is allowed in both restricted modes.
                            val isEnabled = when (dateSelectionMode) {
                                DateSelectionMode.All -> enabled
                                DateSelectionMode.PastOrToday -> enabled && actualDate <= today
                                DateSelectionMode.FutureOrToday -> enabled && actualDate >= today
                            }

                            // Get date cell styles from CalendarStyle
                            val dateCellBgStyle = colors.dateCellBgStyle
                            // Both style groups are read from colors once per cell; every
                            // background and text choice below picks one of their fields.
                            val dateCellTextStyle = colors.dateCellTextStyle

                            // Interaction source for tracking the pressed state
                            val interactionSource = remember(actualDate) { MutableInteractionSource() }
                            // Per-cell pressed state feeds the pressed background. The source is
                            // keyed on actualDate, so a cell that shows a new date after
                            // navigation starts with a fresh source.
                            val isPressed by interactionSource.collectIsPressedAsState()

                            // Calculate shape, background and text colors based on component states
                            val rangeShape = when {
                                // Endpoints get a special shape only when both ends exist. A
                                // one-day range (start equals end, as after a first tap) is fully
                                // rounded; otherwise the start is rounded on its leading side and
                                // the end on its trailing side, so that with the square cells
                                // between them the range reads as one joined bar.
                                isRangeEndpoint && rangeStart != null && rangeEnd != null -> {
                                    if (rangeStart == rangeEnd) {
                                        RoundedCornerShape(radius.sm)
                                    } else if (isRangeStart) {
                                        // Only the leading corners are rounded, so the start cell
                                        // meets the square in-range cell next to it without a gap.
                                        RoundedCornerShape(
                                            topStart = radius.sm,
                                            topEnd = 0.dp,
                                            bottomEnd = 0.dp,
                                            bottomStart = radius.sm
                                        )
                                    } else if (isRangeEnd) {
                                        // Only the trailing corners are rounded, closing the bar
                                        // on the end side.
                                        RoundedCornerShape(
                                            topStart = 0.dp,
                                            topEnd = radius.sm,
                                            bottomEnd = radius.sm,
                                            bottomStart = 0.dp
                                        )
                                    } else {
                                        RoundedCornerShape(0.dp)
                                    }
                                }
                                // In-range cells are square, so neighbours on the same row touch
                                // edge to edge.
                                isInRange -> {
                                    RoundedCornerShape(0.dp)
                                }
                                else -> RoundedCornerShape(radius.sm)
                            }
                            
                            // The first match wins: a pressed enabled cell overrides every
                            // selection color, then the single selection, then range endpoints and
                            // interior, then today in the shown month, and otherwise the default.
                            // Any fully transparent result is then replaced by the accent color at
                            // zero alpha, so every transparent target shares the same underlying
                            // RGB.
                            val bgColor = when {
                                isPressed && isEnabled -> dateCellBgStyle.onPressed
                                isSelected -> dateCellBgStyle.selectedDate
                                // Dates in range: startDate and endDate are present
                                isRangeEndpoint && rangeStart != null && rangeEnd != null -> dateCellBgStyle.rangeEndpointBg // Background for both start and end of range
                                isInRange -> dateCellBgStyle.inRangeBg // Background for dates in range
                                isRangeEndpoint -> dateCellBgStyle.rangeEndpointBg // Background for any range endpoint
                                isToday && isCurrentMonth -> dateCellBgStyle.todayUnselectedBg
                                else -> dateCellBgStyle.defaultDateCell
                            }.let { if (it.alpha == 0f) styles.accent.copy(alpha = 0f) else it }
                            // Every background change, including press and release, runs as a
                            // 100ms tween instead of snapping.
                            val animatedBgColor by animateColorAsState(
                                targetValue = bgColor,
                                animationSpec = tween(durationMillis = 100),
                                label = "dayBackground"
                            )
                            // Same priority order as the background, without the pressed state.
                            // Today in the shown month comes before the enabled check, so it keeps
                            // its color even when it falls outside the allowed range.
                            val textColor = when {
                                isSelected -> dateCellTextStyle.selectedDate
                                isRangeEndpoint && rangeStart != null && rangeEnd != null -> dateCellTextStyle.rangeEndpointText
                                isInRange -> dateCellTextStyle.inRangeText
                                isRangeEndpoint -> dateCellTextStyle.rangeEndpointText
                                isToday && isCurrentMonth -> dateCellTextStyle.todayUnselected
                                isCurrentMonth && isEnabled -> dateCellTextStyle.currentMonthUnselected
                                // Reached only for shown-month cells that are not enabled.
                                // PastOrToday and FutureOrToday pick the disabled color on the
                                // forbidden side of today. All mode, or a permitted date that is
                                // disabled only because the whole calendar is off, keeps the
                                // normal color.
                                isCurrentMonth -> when (dateSelectionMode) {
                                    DateSelectionMode.All -> dateCellTextStyle.currentMonthUnselected
                                    DateSelectionMode.PastOrToday -> {
                                        if (actualDate <= today) {
                                            dateCellTextStyle.currentMonthUnselected
                                        } else {
                                            dateCellTextStyle.currentMonthDisabled
                                        }
                                    }
                                    DateSelectionMode.FutureOrToday -> {
                                        if (actualDate >= today) {
                                            dateCellTextStyle.currentMonthUnselected
                                        } else {
                                            dateCellTextStyle.currentMonthDisabled
                                        }
                                    }
                                }
                                // Filler cells from neighbouring months use their own two colors,
                                // chosen by isEnabled alone.
                                isEnabled -> dateCellTextStyle.previousAndNextDateMonth
                                else -> dateCellTextStyle.previousAndNextDateMonthDisabled
                            }
                            
                            // Apply semi-bold weight to selected dates, range dates and today
                            val isImportantDate = isSelected || isRangeEndpoint || isInRange || (isToday && isCurrentMonth)
                            // SemiBold marks the same cells that get a non-default background,
                            // leaving out press-only cells.
                            val textStyle = if (isImportantDate) {
                                MaterialTheme.komoTypography.body.copy(fontWeight = FontWeight.SemiBold)
                            } else {
                                MaterialTheme.komoTypography.body
                            }

                            // Individual date cell
                            // handles both single and range selection
                            // and adjusts the month if the date is not in the current month
                            val onClick = {
                                when (selectionMode) {
                                    is CalendarSelectionMode.Single -> {
                                        // Single mode only reports the tapped date. The highlight
                                        // comes back in through selectedDate, so nothing is stored
                                        // locally.
                                        selectionMode.onDateSelected(actualDate)
                                    }

                                    is CalendarSelectionMode.Range -> {
                                        // If we're in the middle of a range selection
                                        if (!rangeSelectionComplete && rangeStart != null) {
                                            // If the selected date is earlier than the start, swap them
                                            rangeEnd = if (actualDate < rangeStart!!) {
                                                // Second tap of a range: `also` returns the old
                                                // start before rangeStart is overwritten. Tapping
                                                // the 5th after starting on the 10th gives start 5th
                                                // and end 10th; an equal or later date simply
                                                // becomes the end. The caller is then notified with
                                                // the ordered range.
                                                rangeStart.also { rangeStart = actualDate }
                                            } else {
                                                actualDate
                                            }
                                            // Mark range as complete
                                            rangeSelectionComplete = true
                                            // Notify parent about the selected range
                                            selectionMode.onRangeSelected(DateRange(rangeStart!!, rangeEnd!!))
                                        } else {
                                            // Start a new range selection
                                            rangeStart = actualDate
                                            // A first tap, or any tap after a finished range,
                                            // starts over with a one-day range and sends no
                                            // callback; the next tap finishes it.
                                            rangeEnd = actualDate
                                            rangeSelectionComplete = false
                                        }
                                    }
                                }
                                // If the selected date is not in the current month, change the month
                                if (!isCurrentMonth) {
                                    // Runs after the selection logic, in both modes, only for
                                    // filler cells. It moves the view to the tapped date's month,
                                    // so tapping a trailing cell both selects that date and shows
                                    // the next month.
                                    val targetYearMonth = YearMonth.from(actualDate)
                                    // Call onMonthChange if provided, otherwise update internal state
                                    if (month == null) {
                                        currentMonth = targetYearMonth
                                    }
                                    // Always reported, even in uncontrolled mode, matching the
                                    // arrow buttons.
                                    onMonthChange?.invoke(targetYearMonth)
                                }
                            }
                            
                            // Build cell modifier
                            val cellModifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(rangeShape)
                                .background(animatedBgColor)
                                .komoSelectable(
                                    selected = isSelected,
                                    onClick = onClick,
                                    enabled = isEnabled,
                                    role = Role.Button,
                                    shape = rangeShape,
                                    interactionSource = interactionSource
                                )
                                .semantics {
                                    // The accessibility label is LocalDate's ISO year-month-day
                                    // string, since the visible text shows only the day number.
                                    contentDescription = actualDate.toString()
                                }
                            
                            // Centres the day number inside the square, clipped, tappable cell
                            // built by cellModifier.
                            Box(
                                modifier = cellModifier,
                                contentAlignment = Alignment.Center
                            ) {
                                // Shows only the day of the month; which month a cell belongs to
                                // is shown by textColor alone.
                                Text(
                                    text = actualDate.day.toString(),
                                    color = textColor,
                                    style = textStyle
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    
    // Month Picker Dialog
    if (showMonthDropdown) {
        // Picking a month keeps the shown year. withMonth gets ordinal + 1 because Month.ordinal
        // is zero-based, so MARCH (ordinal 2) becomes month 3. The dialog flag is cleared after
        // the callback.
        MonthPickerDialog(
            month = effectiveMonth.month,
            onMonthSelected = { selectedMonth ->
                val newMonth = effectiveMonth.withMonth(selectedMonth.ordinal + 1)
                if (month == null) {
                    // Same controlled/uncontrolled split as the arrows: the internal month changes
                    // only when month is null, and onMonthChange is called either way.
                    currentMonth = newMonth
                }
                onMonthChange?.invoke(newMonth)
                showMonthDropdown = false
            },
            onDismissRequest = { showMonthDropdown = false },
            style = colors.dialogStyle,
        )
    }
    
    // Year Picker Dialog
    if (showYearDropdown) {
        // Picking a year keeps the shown month through withYear and then closes the dialog;
        // dismissing it closes the dialog without any change.
        YearPickerDialog(
            year = effectiveMonth.year,
            onYearSelected = { selectedYear ->
                val newMonth = effectiveMonth.withYear(selectedYear)
                if (month == null) {
                    // Written only in uncontrolled mode, like every other month change.
                    currentMonth = newMonth
                }
                onMonthChange?.invoke(newMonth)
                showYearDropdown = false
            },
            onDismissRequest = { showYearDropdown = false },
            style = colors.dialogStyle,
        )
    }
}

/**
 * Modal list of all twelve months with the shown one passed in as month. Rows come from
 * MonthItemContent, and a pick goes to onMonthSelected, whose caller also closes the dialog.
 */
@Composable
private fun MonthPickerDialog(
    month: Month,
    onMonthSelected: (Month) -> Unit,
    onDismissRequest: () -> Unit,
    style: SelectorDialogStyle,
) {
    // Theme popover and border colors frame the dialog; style only colors the rows.
    val styles = MaterialTheme.styles
    val radius = MaterialTheme.radius
    // Density is read here because it is passed to scrollToCurrentMonth along with the list state.
    val density = LocalDensity.current

    Dialog(onDismissRequest = onDismissRequest) {
        // The fixed 300dp height makes the list scroll inside the dialog instead of growing with
        // its rows.
        Column(
            modifier = Modifier
                .background(
                    color = styles.popover,
                    shape = RoundedCornerShape(radius.lg)
                )
                .border(
                    width = 1.dp,
                    color = styles.border,
                    shape = RoundedCornerShape(radius.lg)
                )
                .padding(8.dp)
                .height(300.dp),
        ) {
            // Month.entries lists the months in declaration order, January first, so a row index
            // equals that month's ordinal.
            val months = remember { Month.entries }
            val listState = rememberLazyListState()

            // Keyed on Unit, so it runs once when the dialog opens; later recompositions do not
            // scroll the list again.
            LaunchedEffect(Unit) {
                scrollToCurrentMonth(months, month, density, listState)
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // months.size is 12. Each index builds a row from MonthItemContent, which is then
                // invoked with this LazyItemScope and the index.
                items(months.size, contentType = MonthItemContentType(MonthItemNullKey, months)) { index ->
                    MonthItemContent(months, month, style, radius, onMonthSelected)(this, index)
                }
            }
        }
    }
}

/**
 * Modal scrolling list of years. A tap hands the row's year to onYearSelected through
 * YearItemClick, and the caller's callback closes the dialog.
 */
@Composable
private fun YearPickerDialog(
    year: Int,
    onYearSelected: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    style: SelectorDialogStyle,
) {
    // Same frame as the month dialog: theme popover fill and border, with style used only for
    // rows.
    val styles = MaterialTheme.styles
    val radius = MaterialTheme.radius
    val density = LocalDensity.current

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .background(
                    color = styles.popover,
                    shape = RoundedCornerShape(radius.lg)
                )
                .border(
                    width = 1.dp,
                    color = styles.border,
                    shape = RoundedCornerShape(radius.lg)
                )
                .padding(8.dp)
                .height(300.dp),
        ) {
            // Years from 1970 through five years past the current one, built once per dialog. If
            // the passed year lies outside this span, no row is marked selected.
            val years = remember {
                val currentYear =
                    Clock.System.now().toLocalDateTime(
                        TimeZone.currentSystemDefault()
                    ).date.year
                (1970..currentYear + 5).toList()
            }
            // A fresh list state per dialog, so each opening starts at the top until the scroll
            // effect below moves it.
            val listState = rememberLazyListState()

            // Runs once when the dialog opens, passing the list, the shown year, density and the
            // list state to scrollToCurrentYear.
            LaunchedEffect(Unit) {
                scrollToCurrentYear(years, year, density, listState)
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                items(years.size, contentType = YearItemContentType(YearItemNullKey, years)) { index ->
                    val item = years[index]
                    // Only the row equal to the shown year is drawn as selected.
                    YearPickerItem(
                        year = item,
                        isSelected = item == year,
                        style = style,
                        radius = radius,
                        onClick = YearItemClick(onYearSelected, item)
                    )
                }
            }
        }
    }
}

/** One year row of the year picker, drawn like the month rows of [MonthItemContent]. */
@Composable
private fun YearPickerItem(
    year: Int,
    isSelected: Boolean,
    style: SelectorDialogStyle,
    radius: KomoRadius,
    onClick: () -> Unit,
) {
    // Full-width row whose background and text color switch together on isSelected, both from the
    // dialog style. The rounded clip comes before background and clickable, so both the fill and
    // the press feedback follow the corners.
    Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(radius.sm))
            .background(if (isSelected) style.selectedBg else style.unselectedBg)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text color is set through the typography copy, so it follows the same isSelected
        // choice as the row background.
        Text(
            text = year.toString(),
            style = MaterialTheme.komoTypography.titleMedium.copy(
                color = if (isSelected) style.selectedText else style.unselectedText
            ),
        )
    }
}
