/*
 * Keeps reusable composable lambdas as fields of one object, so each slot body is built once and
 * the same instance can be handed to any slot of matching type. The text labels take no receiver,
 * while the two icon lambdas take a RowScope receiver to fit row-based content slots.
 */
package com.prinedor.ui.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinedor.ui.components.ShotsIcon
import com.prinedor.ui.theme.ShotsTheme

/**
 * Shared composable slot bodies used by the history screen: the settings and row-actions
 * icon buttons and the row menu item labels (Open / Cancel timer / +15 min / Delete).
 */
internal object ComposableSingletons {
    val openText: @Composable () -> Unit = @Composable { Text("Open") }
    val cancelTimerText: @Composable () -> Unit = @Composable { Text("Cancel timer") }
    val plusFifteenText: @Composable () -> Unit = @Composable { Text("+15 min") }
    /**
     * The error color is read from ShotsTheme when the label composes, so it follows the active
     * theme.
     */
    val deleteText: @Composable () -> Unit = @Composable { Text("Delete", color = ShotsTheme.colorScheme.error) }
    /**
     * The RowScope receiver goes unused in the body; it exists only to match the slot's function
     * type.
     */
    val settingsIcon: @Composable (RowScope.() -> Unit) = @Composable {
        ShotsIcon(imageVector = Icons.Default.Settings, contentDescription = "Settings")
    }
    val rowActionsIcon: @Composable (RowScope.() -> Unit) = @Composable {
        // Unlike the settings icon, which keeps ShotsIcon's defaults, this one is fixed at 20dp
        // and tinted with the secondary color.
        ShotsIcon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = "Row actions",
            modifier = Modifier.size(20.dp),
            tint = ShotsTheme.colorScheme.secondary,
        )
    }
}
