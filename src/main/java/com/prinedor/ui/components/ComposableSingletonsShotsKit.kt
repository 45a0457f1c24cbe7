/*
 * Holds shared composable row-slot lambdas: one that draws nothing and one that shows a back label
 * in the theme's primary color.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.prinedor.ui.theme.ShotsTheme

internal object ComposableSingletonsShotsKit {
    // Empty row content
    internal val emptyContent: @Composable RowScope.() -> Unit = {}

    // Back button label
    internal val backButtonContent: @Composable RowScope.() -> Unit = {
        ShotsText("\u2039 Back", color = ShotsTheme.colorScheme.primary)
    }
}
