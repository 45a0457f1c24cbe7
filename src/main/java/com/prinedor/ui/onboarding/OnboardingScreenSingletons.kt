/*
 * Holds one shared composable lambda with a row receiver that draws a "Skip" label in the theme's
 * secondary color.
 */
package com.prinedor.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.theme.ShotsTheme

internal val skipButtonContent: @Composable RowScope.() -> Unit = {
    ShotsText(
        text = "Skip",
        color = ShotsTheme.colorScheme.secondary,
    )
}
