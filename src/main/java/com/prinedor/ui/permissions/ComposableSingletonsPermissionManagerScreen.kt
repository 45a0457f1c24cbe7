/*
 * Holds button-content lambdas as single shared instances, so compositions reuse the same object.
 * One is a plain Text, and the other uses ShotsText in the theme's onPrimary color.
 */
package com.prinedor.ui.permissions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.theme.ShotsTheme

object ComposableSingletonsPermissionManagerScreen {
    internal val allowAutoStartButtonContent: @Composable RowScope.() -> Unit = {
        Text("Allow auto-start")
    }

    internal val grantButtonContent: @Composable RowScope.() -> Unit = {
        ShotsText("Grant", color = ShotsTheme.colorScheme.onPrimary)
    }
}
