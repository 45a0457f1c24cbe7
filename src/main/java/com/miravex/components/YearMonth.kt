package com.miravex.components

import kotlin.time.Clock

import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

/**
 * A lightweight year-month representation.
 */
data class YearMonth(
    val year: Int,
    val month: Month,
) {
    /**
     * LocalDate rejects a day beyond the month's length, such as 31 for April.
     */
    fun atDay(day: Int): LocalDate = LocalDate(year, month, day)

    fun minusMonths(months: Long): YearMonth {
        var y = year
        // Wraps below January: March minus 5 gives −2, then 10, so October of the previous year.
        var m = month.number - months.toInt()
        while (m <= 0) {
            m += 12
            y--
        }
        return YearMonth(y, Month(m))
    }

    fun plusMonths(months: Long): YearMonth {
        var y = year
        var m = month.number + months.toInt()
        // August plus 7 gives 15, then 3, so March of the next year.
        while (m > 12) {
            m -= 12
            y++
        }
        return YearMonth(y, Month(m))
    }

    fun lengthOfMonth(): Int = month.length(isLeapYear(year))

    /** Returns a new YearMonth with the month field replaced. */
    fun withMonth(monthValue: Int): YearMonth = YearMonth(year, Month(monthValue))

    /** Returns a new YearMonth with the year field replaced. */
    fun withYear(newYear: Int): YearMonth = YearMonth(newYear, month)

    companion object {
        /** Returns the current YearMonth. */
        fun now(): YearMonth {
            // Uses the device time zone, so near a month boundary the result depends on that zone.
            val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            return YearMonth(today.year, today.month)
        }

        /** Creates a YearMonth from the given LocalDate. */
        fun from(date: LocalDate): YearMonth = YearMonth(date.year, date.month)
    }
}
