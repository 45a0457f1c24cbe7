package com.miravex.components.sidebar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Holds optional user-provided slot overrides for the sidebar and inset.
 */
class SidebarSlots {
    /**
     * Slots are snapshot state, so assigning one recomposes its readers; null means no override.
     */
    var sidebar by mutableStateOf<(@Composable () -> Unit)?>(null)
    var inset by mutableStateOf<(@Composable () -> Unit)?>(null)
    var railModifier by mutableStateOf<Modifier?>(null)
}
