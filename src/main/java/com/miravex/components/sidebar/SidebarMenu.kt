/*
 * Builds a sidebar menu in Compose from pieces that each read LocalSidebarState, and changes
 * layout when the sidebar is collapsed to icons or shown on mobile. SidebarMenu and
 * SidebarMenuItem position their children. SidebarMenuButton draws either an icon-only square or a
 * full row, and adds a tooltip when the sidebar is collapsed on a non-mobile screen; the text
 * overload passes its work to it. The action, badge, sub-menu and sub-button pieces emit nothing
 * in icon mode. Both button kinds run the caller's click first, then close the sidebar on mobile.
 */
package com.miravex.components.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.components.Skeleton
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles
import com.miravex.utils.komoClickable

/**
 * Height is the minimum row height in expanded mode and the side length of the square in icon
 * mode.
 */
private data class MenuButtonMetrics(val height: Dp, val icon: Dp)

/**
 * Maps each button size to its dimensions; for example, Large gives a 48dp row, or a 48x48dp
 * square when the sidebar is collapsed to icons.
 */
private fun SidebarMenuButtonSize.metrics(): MenuButtonMetrics = when (this) {
    SidebarMenuButtonSize.Default -> MenuButtonMetrics(height = 32.dp, icon = 18.dp)
    SidebarMenuButtonSize.Small -> MenuButtonMetrics(height = 28.dp, icon = 16.dp)
    SidebarMenuButtonSize.Large -> MenuButtonMetrics(height = 48.dp, icon = 20.dp)
}

/**
 * `<SidebarMenu>` — vertical list container.
 */
@Composable
fun SidebarMenu(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // In icon mode children are centred so the narrow squares line up on the rail's axis;
    // otherwise they start at the leading edge.
    val sidebar = LocalSidebarState.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = if (sidebar.isCollapsedIcon) Alignment.CenterHorizontally else Alignment.Start,
    ) { content() }
}

/**
 * `<SidebarMenuItem>` — container for a single menu button / sub.
 */
@Composable
fun SidebarMenuItem(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The same collapsed-mode switch as the menu, so one button sits centred inside a full-width
    // item.
    val sidebar = LocalSidebarState.current
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = if (sidebar.isCollapsedIcon) Alignment.Center else Alignment.TopStart,
    ) { content() }
}

/**
 * `<SidebarMenuButton>` — clickable menu row (custom content slot).
 */
@Composable
fun SidebarMenuButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    variant: SidebarMenuButtonVariant = SidebarMenuButtonVariant.Default,
    size: SidebarMenuButtonSize = SidebarMenuButtonSize.Default,
    tooltip: String? = null,
    icon: (@Composable () -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    val sidebar = LocalSidebarState.current
    val komoColors = MaterialTheme.styles
    val metrics = size.metrics()

    // Inactive buttons use Color.Unspecified, so no background is painted unless the Outline
    // branch below picks the theme background.
    val shape = RoundedCornerShape(MaterialTheme.radius.md)
    val bg = when {
        isActive -> komoColors.sidebarAccent
        else -> Color.Unspecified
    }
    // Outline buttons get a 1dp border in the same rounded shape. In the background calls below
    // they also take the theme background in place of the accent, even when active.
    val borderMod = if (variant == SidebarMenuButtonVariant.Outline) {
        Modifier.border(1.dp, komoColors.sidebarBorder, shape)
    } else Modifier

    // On mobile the sidebar closes after a menu entry is chosen.
    val tapHandler: () -> Unit = remember(onClick, sidebar) {
        {
            // Keyed on onClick and sidebar, so the wrapper is rebuilt whenever either changes and
            // never calls an old callback. The caller's action runs before the sidebar closes.
            onClick()
            if (sidebar.isMobile) sidebar.closeSidebar()
        }
    }

    // Held as a lambda so the same button can either be wrapped in a TooltipBox or emitted bare,
    // without repeating the layout.
    val baseRow: @Composable () -> Unit = {
        if (sidebar.isCollapsedIcon) {
            // Icon mode shows only the icon in a fixed square, and the content slot is not
            // composed. The caller's modifier is still applied first.
            Box(
                modifier = modifier
                    .size(metrics.height)
                    .clip(shape)
                    .background(if (variant == SidebarMenuButtonVariant.Outline) komoColors.background else bg)
                    .then(borderMod)
                    .komoClickable(onClick = tapHandler, role = Role.Button, shape = shape,
                        contentDescription = if (isActive) "Selected" else null),
                contentAlignment = Alignment.Center,
            ) {
                icon?.invoke()
            }
        } else {
            // Order matters: clip comes before background so the fill follows the rounded shape,
            // and padding comes last so the click area and ripple cover the padding. heightIn lets
            // the row grow past the metric height for taller content.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .heightIn(min = metrics.height)
                    .clip(shape)
                    .background(if (variant == SidebarMenuButtonVariant.Outline) komoColors.background else bg)
                    .then(borderMod)
                    .komoClickable(onClick = tapHandler, role = Role.Button, shape = shape,
                        contentDescription = if (isActive) "Selected" else null)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                icon?.invoke()
                content()
            }
        }
    }

    // Remembered before the branch, so the tooltip state stays the same object while the sidebar's
    // mode changes.
    val tooltipState = rememberTooltipState()
    // The tooltip appears only for collapsed desktop icons, where the label is hidden. Because the
    // text overload defaults tooltip to its text, every collapsed text button gets one unless the
    // caller passes null.
    if (tooltip != null && sidebar.isCollapsedIcon && !sidebar.isMobile) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = { PlainTooltip { Text(tooltip) } },
            state = tooltipState,
        ) { baseRow() }
    } else {
        baseRow()
    }
}

/**
 * Convenience overload: just text + optional icon.
 */
@Composable
fun SidebarMenuButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    variant: SidebarMenuButtonVariant = SidebarMenuButtonVariant.Default,
    size: SidebarMenuButtonSize = SidebarMenuButtonSize.Default,
    tooltip: String? = text,
    icon: (@Composable () -> Unit)? = null,
) {
    val komoColors = MaterialTheme.styles
    // Active buttons use the accent foreground so the text stays readable on the sidebarAccent
    // background set by the main overload.
    val textColor = if (isActive) komoColors.sidebarAccentForeground else komoColors.sidebarForeground
    SidebarMenuButton(
        onClick = onClick,
        modifier = modifier,
        isActive = isActive,
        variant = variant,
        size = size,
        tooltip = tooltip,
        icon = icon,
    ) {
        // weight(1f) lets the text take the row width left after the icon, so a long label is cut
        // to one line with an ellipsis instead of pushing the row wider. Small buttons use
        // labelMedium and other sizes use bodyMedium.
        Text(
            text = text,
            color = textColor,
            style = if (size == SidebarMenuButtonSize.Small) MaterialTheme.komoTypography.labelMedium
                    else MaterialTheme.komoTypography.bodyMedium,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * `<SidebarMenuAction>` — small action button.
 */
@Composable
fun SidebarMenuAction(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val sidebar = LocalSidebarState.current
    // Returns early, so in icon mode the action composes nothing and takes no space.
    if (sidebar.isCollapsedIcon) return
    val shape = RoundedCornerShape(MaterialTheme.radius.sm)
    // The click is applied before minimumInteractiveComponentSize and size(20.dp). The touch
    // target can therefore be larger than the 20dp box that is drawn and clipped.
    Box(
        modifier = modifier
            .padding(end = 4.dp)
            .komoClickable(onClick = onClick, role = Role.Button, shape = shape)
            .minimumInteractiveComponentSize()
            .size(20.dp)
            .clip(shape),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
fun SidebarMenuBadge(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val sidebar = LocalSidebarState.current
    // As with the action, the badge is dropped entirely when the sidebar is collapsed to icons.
    if (sidebar.isCollapsedIcon) return
    Box(
        modifier = modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
fun SidebarMenuSkeleton(
    modifier: Modifier = Modifier,
    showIcon: Boolean = false,
) {
    val sidebar = LocalSidebarState.current
    // In icon mode only a 20dp rounded icon placeholder is shown, and only when showIcon is set;
    // otherwise nothing is composed.
    if (sidebar.isCollapsedIcon) {
        if (showIcon) Skeleton(modifier.size(20.dp), RoundedCornerShape(MaterialTheme.radius.sm))
        return
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showIcon) {
            // The 18dp circle and the 8dp spacer match the icon slot and gap of an expanded button
            // row.
            Skeleton(Modifier.size(18.dp), CircleShape)
            Spacer(Modifier.width(8.dp))
        }
        // The 14dp text bar fills whatever width remains after the optional icon placeholder.
        Skeleton(Modifier.height(14.dp).fillMaxWidth())
    }
}

// -- Sub-menu -----------------------------------------------------------------

@Composable
fun SidebarMenuSub(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val sidebar = LocalSidebarState.current
    // When collapsed the whole sub-menu, its guide line and its children are skipped.
    if (sidebar.isCollapsedIcon) return
    // Read here because MaterialTheme is only reachable during composition, not inside the draw
    // scope.
    val borderColor = MaterialTheme.styles.sidebarBorder
    Column(
        modifier = modifier
            .padding(start = 14.dp)
            // Vertical guide line along the left edge of the sub-menu.
            .drawBehind {
                // drawBehind sits between the two paddings, so x = 0 is 14dp in from the outer
                // edge. The line runs the full height at that point, and the children start 10dp
                // further right, for a 24dp indent in total.
                val x = 0f
                drawLine(borderColor, Offset(x, 0f), Offset(x, size.height), 1.dp.toPx())
            }
            .padding(start = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

@Composable
fun SidebarMenuSubItem(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // There is no collapsed check here. Inside SidebarMenuSub this item is never composed in icon
    // mode, because the parent returns first.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) { content() }
}

@Composable
fun SidebarMenuSubButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    size: SidebarMenuButtonSize = SidebarMenuButtonSize.Default,
    content: @Composable RowScope.() -> Unit,
) {
    val sidebar = LocalSidebarState.current
    // Sub-buttons exist only in the expanded layout, so in icon mode they return before any state
    // or theme is read.
    if (sidebar.isCollapsedIcon) return
    val komoColors = MaterialTheme.styles
    val bg = if (isActive) komoColors.sidebarAccent else Color.Unspecified
    // Sub rows are shorter than top-level rows: Default is 28dp against 32dp, Small 24dp against
    // 28dp, and Large 32dp against 48dp.
    val height = when (size) {
        SidebarMenuButtonSize.Default -> 28.dp
        SidebarMenuButtonSize.Small -> 24.dp
        SidebarMenuButtonSize.Large -> 32.dp
    }
    val shape = RoundedCornerShape(MaterialTheme.radius.md)
    // This matches the main button's wrapper: the caller's click runs first, then the sidebar
    // closes on mobile. The key is rebuilt when onClick or sidebar changes.
    val tap: () -> Unit = remember(onClick, sidebar) {
        {
            onClick()
            if (sidebar.isMobile) sidebar.closeSidebar()
        }
    }
    // Unlike SidebarMenuButton, there is no variant border, no icon slot and no tooltip. Any icon
    // must be placed inside the content row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height)
            .clip(shape)
            .background(bg)
            .komoClickable(onClick = tap, role = Role.Button, shape = shape,
                contentDescription = if (isActive) "Selected" else null)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}
