/*
 * Draws a full-width bottom bar of three tab items and highlights the one whose destination equals
 * the caller's current value. ShotsBottomNav owns the layout and gives each item a selected flag
 * and a click lambda that reports that item's fixed destination to onNavigate. ShotsNavItem only
 * renders an item and forwards its clicks. No selection is stored here, so the highlight moves
 * only after the caller passes a new current.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.prinedor.ui.theme.ShotsTheme

/**
 * Bottom navigation bar with Home, History and Settings tabs.
 */
@Composable
fun ShotsBottomNav(
    current: ShotsDestination,
    onNavigate: (ShotsDestination) -> Unit,
    modifier: Modifier = Modifier,
    selectedColor: Color = Color(0xFFA7F3D0),
) {
    // The surface background is on the outer Column, so it covers both the one-dp divider and the
    // row of items beneath it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ShotsTheme.colorScheme.surface),
    ) {
        // Subtle top divider
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ShotsTheme.colorScheme.outlineVariant),
        )

        // SpaceAround gives each of the three items equal free space on both sides, so they stay
        // evenly spread at any bar width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selection comes from equality with current, so each item compares against a
            // different destination and at most one is highlighted.
            ShotsNavItem(
                icon = Icons.Filled.Home,
                label = "Home",
                selected = current == ShotsDestination.Home,
                onClick = { onNavigate(ShotsDestination.Home) },
                selectedColor = selectedColor,
            )
            ShotsNavItem(
                icon = Icons.Filled.History,
                label = "History",
                selected = current == ShotsDestination.History,
                onClick = { onNavigate(ShotsDestination.History) },
                selectedColor = selectedColor,
            )
            ShotsNavItem(
                icon = Icons.Filled.Settings,
                label = "Settings",
                selected = current == ShotsDestination.Settings,
                onClick = { onNavigate(ShotsDestination.Settings) },
                selectedColor = selectedColor,
            )
        }
    }
}

@Composable
private fun ShotsNavItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    selectedColor: Color = Color(0xFFA7F3D0),
) {
    // Icon and label share this one tint; with selected true and the default selectedColor both
    // use Color(0xFFA7F3D0), otherwise the theme's secondary colour.
    val tint = if (selected) selectedColor else ShotsTheme.colorScheme.secondary

    // clip comes before clickable, so the touch area takes the rounded shape. indication is null,
    // so a press shows no ripple, and the remembered interaction source is kept across
    // recompositions. Padding after clickable falls inside the touch target and enlarges it.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Tab,
                onClick = onClick,
            )
            .padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label also serves as the icon's content description, so renaming a tab changes what
        // accessibility services announce.
        ShotsIcon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Spacer(Modifier.height(2.dp))
        ShotsText(
            text = label,
            color = tint,
            style = ShotsTheme.typography.labelMedium,
        )
    }
}
