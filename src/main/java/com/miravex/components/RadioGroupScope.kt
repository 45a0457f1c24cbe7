/*
 * Carries the selected value, possibly null, and the selection-change callback.
 */
package com.miravex.components

class RadioGroupScope<T> internal constructor(
    val selectedValue: T?,
    val onValueChange: (T) -> Unit,
)
