/*
 * Renders one month cell of a lazy list in a selector dialog. It looks up the month at the given
 * index and picks the selected or unselected colors by comparing it with the current month. The
 * month's full name is shown in a rounded, clickable box, and a tap passes that month to the
 * selection callback.
 */
package com.miravex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.miravex.themes.KomoRadius
import com.miravex.themes.komoStrings
import com.miravex.themes.komoTypography
import kotlinx.datetime.Month

internal class MonthItemContent(
    private val items: List<Month>,
    private val currentMonth: Month,
    private val colors: SelectorDialogStyle,
    private val radius: KomoRadius,
    private val onMonthSelected: (Month) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or the lookup throws.
        val month = items[index]
        // Only a cell whose month equals currentMonth gets the selected colors.
        val isSelected = month == currentMonth
        val backgroundColor = if (isSelected) colors.selectedBg else colors.unselectedBg
        val textColor = if (isSelected) colors.selectedText else colors.unselectedText

        // The click lambda is remembered per callback and month ordinal, so a recomposition reuses
        // it unless one of them changes.
        val onClick = remember(onMonthSelected, month.ordinal) { { onMonthSelected(month) } }

        Box(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(radius.sm))
                .background(backgroundColor)
                .clickable(
                    onClick = onClick,
                )
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The name is found by month.ordinal, so monthNamesFull needs an entry for every
            // ordinal, in Month enum order starting with January at 0.
            Text(
                text = MaterialTheme.komoStrings.monthNamesFull[month.ordinal],
                style = MaterialTheme.komoTypography.titleMedium.copy(color = textColor),
            )
        }
    }
}
