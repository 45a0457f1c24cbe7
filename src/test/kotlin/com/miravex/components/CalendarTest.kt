/*
 * Exercises Calendar through clicks on day cells, which are found by their ISO date text such as
 * "2024-06-12". It covers single and range selection and the month and year pickers. It also
 * checks that past-or-today and future-or-today modes disable dates on one side of the real
 * current date. A controlled month only reports navigation requests and does not move on its own.
 */
package com.miravex.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CalendarTest {
    @get:Rule val rule = createComposeRule()

    /**
     * June 2024 is the fixed starting month for most tests, so the expected dates do not depend on
     * when the tests run.
     */
    private val june = YearMonth(2024, Month.JUNE)
    private fun cell(date: String) = rule.onNodeWithContentDescription(date)

    @Test fun singleSelectionAndNeighbouringMonth() {
        var picked by mutableStateOf<LocalDate?>(null)
        rule.setKomo { Calendar(selectedDate = picked, onDateSelected = { picked = it }, initialMonth = june) }
        cell("2024-06-12").performClick().assertIsSelected()
        assertEquals(LocalDate(2024, 6, 12), picked)
        // 1 June 2024 is a Saturday, so the grid opens with 26..31 May.
        cell("2024-05-31").performClick()
        assertEquals(LocalDate(2024, 5, 31), picked)
        // Picking a date from the leading May days also moves the header to May.
        rule.onNodeWithText("May").assertExists()
    }

    @Test fun rangeSelectionSwapsAnEarlierEnd() {
        val ranges = mutableListOf<DateRange>()
        rule.setKomo {
            // Range(null) starts with no selection; the callback receives each finished range.
            Calendar(selectionMode = CalendarSelectionMode.Range(null) { ranges += it }, initialMonth = june)
        }
        cell("2024-06-10").performClick()
        cell("2024-06-14").performClick()
        cell("2024-06-20").performClick()
        cell("2024-06-05").performClick()
        // Trace: 10 then 14 gives 10..14. Then 20 starts a new range, and 5 lies before 20, so
        // that range is stored in order as 5..20.
        assertEquals(
            listOf(DateRange(LocalDate(2024, 6, 10), LocalDate(2024, 6, 14)), DateRange(LocalDate(2024, 6, 5), LocalDate(2024, 6, 20))),
            ranges,
        )
    }

    @Test fun monthAndYearPickers() {
        val months = mutableListOf<YearMonth>()
        rule.setKomo { Calendar(onDateSelected = {}, initialMonth = june, onMonthChange = { months += it }) }
        rule.onNodeWithContentDescription("Select Month").performClick()
        rule.onNodeWithText("March").performClick()
        // After choosing March from the month list, the header shows its short name.
        rule.onNodeWithText("Mar").assertExists()
        rule.onNodeWithContentDescription("Select Year").performClick()
        // The year list scrolls, and 2023 may sit off screen, so it is scrolled into view before
        // the click.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("2023"))
        rule.onNodeWithText("2023").performClick()
        rule.onNodeWithText("2023").assertExists()
        // Each picker reports once: the month picker keeps 2024, and the year picker keeps March.
        assertEquals(listOf(YearMonth(2024, Month.MARCH), YearMonth(2023, Month.MARCH)), months)
    }

    @Test fun selectionModesDisableOneSideOfToday() {
        // Today comes from the system clock in the default zone, so the checked dates follow the
        // day the test runs.
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        val tomorrow = today.plus(DatePeriod(days = 1))
        val yesterday = today.minus(DatePeriod(days = 1))
        var mode by mutableStateOf(DateSelectionMode.PastOrToday)
        // The view opens on tomorrow's month, because tomorrow can fall in the next month.
        var shown by mutableStateOf(YearMonth.from(tomorrow))
        rule.setKomo { Calendar(onDateSelected = {}, month = shown, dateSelectionMode = mode) }
        // PastOrToday disables dates after today.
        cell(tomorrow.toString()).assertIsNotEnabled()
        shown = YearMonth.from(today)
        cell(today.toString()).assertIsEnabled()
        mode = DateSelectionMode.FutureOrToday
        // Today stays enabled in FutureOrToday mode too.
        cell(today.toString()).assertIsEnabled()
        shown = YearMonth.from(yesterday)
        // FutureOrToday disables dates before today.
        cell(yesterday.toString()).assertIsNotEnabled()
    }

    @Test fun controlledMonthOnlyReports() {
        val asked = mutableListOf<YearMonth>()
        rule.setKomo { Calendar(onDateSelected = {}, month = june, onMonthChange = { asked += it }) }
        rule.onNodeWithContentDescription("Next Month").performClick()
        rule.onNodeWithText("Jun").assertExists()
        // The month is fixed by the caller, so Next Month only reports July and the header stays
        // on "Jun".
        assertEquals(listOf(YearMonth(2024, Month.JULY)), asked)
    }
}
