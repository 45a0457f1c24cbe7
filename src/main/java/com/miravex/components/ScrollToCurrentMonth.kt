/*
 * Scrolls a month list so the current month sits in the middle of a viewport taken to be 300 dp
 * tall, with 44 dp rows. If the month is not in the list, nothing scrolls.
 */
package com.miravex.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.enums.EnumEntries
import kotlin.math.roundToInt
import kotlinx.datetime.Month

internal suspend fun scrollToCurrentMonth(
    months: EnumEntries<Month>,
    currentMonth: Month,
    density: Density,
    listState: LazyListState,
) {
    months.indexOf(currentMonth).let { index ->
        if (index != -1) {
            val itemHeight = with(density) { 44.dp.toPx() }
            val listHeight = with(density) { 300.dp.toPx() }
            // Offset that places the selected item in the middle of the list viewport
            val scrollOffset = itemHeight / 2f - listHeight / 2f
            // At density 1 the offset is 22 - 150 = -128 px, so the row's top lands 128 px below
            // the list top and its center sits at 150 px.
            listState.scrollToItem(index, scrollOffset.roundToInt())
        }
    }
}
