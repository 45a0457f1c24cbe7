/*
 * Holds one shared row-slot composable lambda that draws nothing, for empty slots.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSmoothUI {
    // Empty row content
    internal val emptyContent: @Composable RowScope.() -> Unit = {}
}
