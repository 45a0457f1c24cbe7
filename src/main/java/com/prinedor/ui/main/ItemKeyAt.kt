package com.prinedor.ui.main

/**
 * Maps a grid index to its screenshot's key; index must be within items.
 */
class ItemKeyAt(
    private val key: (com.prinedor.data.Screenshot) -> Any,
    private val items: List<com.prinedor.data.Screenshot>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
