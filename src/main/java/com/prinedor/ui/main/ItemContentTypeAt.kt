package com.prinedor.ui.main

/**
 * Maps a grid index to its screenshot's content type; null passes through.
 */
class ItemContentTypeAt(
    private val contentType: (com.prinedor.data.Screenshot) -> Any?,
    private val items: List<com.prinedor.data.Screenshot>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
