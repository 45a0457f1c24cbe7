package com.miravex.components

import androidx.compose.ui.graphics.Color

/**
 * Background colors for date grid cells.
 *
 * [rangeEndpointBg] and [inRangeBg] default to [Color.Unspecified].
 */
data class DateCellBackgroundStyle(
    val selectedDate: Color,
    val todayUnselectedBg: Color,
    val onPressed: Color,
    val defaultDateCell: Color,
    val rangeEndpointBg: Color = Color.Unspecified,
    val inRangeBg: Color = Color.Unspecified,
)
