/*
 * Click handler that passes one fixed year to the selection callback.
 */
package com.miravex.components

internal class YearItemClick(private val onYearSelected: (Int) -> Unit, private val year: Int) :
    () -> Unit {
    override fun invoke() {
        onYearSelected(year)
    }
}
