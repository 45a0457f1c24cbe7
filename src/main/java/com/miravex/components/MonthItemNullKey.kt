/*
 * Month-to-key function that returns null for every month.
 */
package com.miravex.components

import kotlinx.datetime.Month

internal object MonthItemNullKey : (Month) -> Nothing? {
    override fun invoke(item: Month) = null
}
