/*
 * Turns a per-month content-type function into the index-based form a lazy list uses by resolving
 * each index through items.
 */
package com.miravex.components

import kotlinx.datetime.Month

internal class MonthItemContentType(
    private val contentType: ((Month) -> Any?),
    private val items: List<Month>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
