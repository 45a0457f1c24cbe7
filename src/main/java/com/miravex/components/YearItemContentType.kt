/*
 * Maps a list index to a content type by first resolving it to its year.
 */
package com.miravex.components

internal class YearItemContentType(
    private val contentType: ((Int) -> Any?),
    private val items: List<Int>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
