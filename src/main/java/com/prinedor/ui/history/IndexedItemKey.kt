/*
 * Turns a two-argument key function into an index-only lookup by fetching items[index] first.
 */
package com.prinedor.ui.history

class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
