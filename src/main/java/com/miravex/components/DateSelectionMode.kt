/*
 * Three selectable-date limits, with ordinals in declaration order starting at All.
 */
package com.miravex.components

/**
 * 日期选择器的可选择日期范围。
 *
 * - [All]：不限制，可选任意日期。
 * - [PastOrToday]：禁用晚于今日的日期。
 * - [FutureOrToday]：禁用早于今日的日期。
 */
enum class DateSelectionMode {
    All,
    PastOrToday,
    FutureOrToday,
}
