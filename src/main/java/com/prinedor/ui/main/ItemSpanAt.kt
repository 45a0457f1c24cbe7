/*
 * Adapts a per-screenshot span function to the index-based callback, passing the span scope
 * through unchanged.
 */
package com.prinedor.ui.main

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.prinedor.data.Screenshot

class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, Screenshot) -> GridItemSpan,
    private val items: List<Screenshot>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
