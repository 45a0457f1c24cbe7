/*
 * Adapts a per-screenshot key function to an index, reading items[index].
 */
package com.prinedor.ui.main

import com.prinedor.data.Screenshot

class ItemKeyAt(
    private val key: (Screenshot) -> Any,
    private val items: List<Screenshot>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
