/*
 * Exposes the current page, page count, whether stepping is possible, and actions to jump or step.
 */
package com.miravex.components

interface PaginationScope {
    val page: Int
    val pageCount: Int
    val canPrev: Boolean
    val canNext: Boolean

    fun goTo(page: Int)
    fun prev()
    fun next()
}
