/*
 * Turns a per-month key function into an index-based one by resolving each index through items.
 */
package com.miravex.components

import kotlinx.datetime.Month

private class MonthItemKey(
    private val key: ((Month) -> Any),
    private val items: List<Month>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
