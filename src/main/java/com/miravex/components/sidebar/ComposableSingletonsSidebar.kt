package com.miravex.components.sidebar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.komoStrings
import com.miravex.themes.styles

// Menu icon used by the sidebar toggle
internal val sidebarToggleIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Menu,
        contentDescription = MaterialTheme.komoStrings.toggleSidebar,
        tint = MaterialTheme.styles.sidebarForeground
    )
}
