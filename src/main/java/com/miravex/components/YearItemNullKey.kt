/*
 * Year-to-key function that returns null for every year.
 */
package com.miravex.components

internal object YearItemNullKey : (Int) -> Nothing? {
    override fun invoke(item: Int) = null
}
