/*
 * Text colors for a date cell, one per cell state; only the two range colors have defaults and may
 * be omitted.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class DateCellTextStyle(
    val selectedDate: Color,
    val todayUnselected: Color,
    val currentMonthUnselected: Color,
    val currentMonthDisabled: Color,
    val previousAndNextDateMonth: Color,
    val previousAndNextDateMonthDisabled: Color,
    // 范围模式起止端点日期的文字颜色
    val rangeEndpointText: Color = Color.Unspecified,
    // 范围模式中间日期的文字颜色
    val inRangeText: Color = Color.Unspecified,
)
