/*
 * Maps a grid index to the content type computed for the screenshot at that index.
 */
package com.prinedor.ui.main

import com.prinedor.data.Screenshot

class ItemContentTypeAt(
    private val contentType: (Screenshot) -> Any?,
    private val items: List<Screenshot>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
