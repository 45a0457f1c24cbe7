/*
 * Scrolls a year list so the current year sits in the middle of a viewport taken to be 300 dp
 * tall, with 44 dp rows.
 */
package com.miravex.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

internal suspend fun scrollToCurrentYear(
    years: List<Int>,
    currentYear: Int,
    density: Density,
    listState: LazyListState,
) {
    // indexOf gives the first matching year, or -1 if the year is absent. In that case no scroll
    // happens.
    years.indexOf(currentYear).let { index ->
        if (index != -1) {
            val itemHeight = with(density) { 44.dp.toPx() }
            val listHeight = with(density) { 300.dp.toPx() }
            // Offset that places the selected item in the middle of the list viewport
            val scrollOffset = itemHeight / 2f - listHeight / 2f
            listState.scrollToItem(index, scrollOffset.roundToInt())
        }
    }
}
