/*
 * Holds the sidebar's layout state and places the sidebar panel, the content beside it and a
 * toggle button. SidebarState is a fixed set of flags, widths and setters that the provider
 * publishes through LocalSidebarState, and its toggle and close use the mobile setter or the
 * wide-screen setter depending on isMobile. Sidebar and SidebarInset do not draw where they are
 * called: each hands its content to a provider slot through SidebarSlot. Both must therefore sit
 * inside SidebarProvider, or the slot lookup throws. SidebarTrigger only calls toggleSidebar on
 * whatever state is current.
 */
package com.miravex.components.sidebar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.components.IconButton
import com.miravex.themes.radius
import com.miravex.themes.styles

/** The sidebar's state, built by [SidebarProvider] and read through [LocalSidebarState]. */
class SidebarState(
    val isMobile: Boolean,
    val side: SidebarSide,
    val variant: SidebarVariant,
    val collapsible: SidebarCollapsible,
    val isOpen: Boolean,
    val isOpenMobile: Boolean,
    val width: Dp,
    val widthMobile: Dp,
    val widthIcon: Dp,
    val animationSpec: AnimationSpec<Dp>,
    val setOpen: (Boolean) -> Unit,
    val setOpenMobile: (Boolean) -> Unit,
) {
    /**
     * Follows isOpen only, so on mobile it reports the wide-screen flag, not whether the drawer is
     * open.
     */
    val state: SidebarStateValue get() = if (isOpen) SidebarStateValue.Expanded else SidebarStateValue.Collapsed

    /** Closed to its icon rail on a wide screen. */
    val isCollapsedIcon: Boolean get() = !isMobile && !isOpen && collapsible == SidebarCollapsible.Icon

    /**
     * Negates the flag this instance was built with, e.g. isMobile true and isOpenMobile false
     * calls setOpenMobile(true) and leaves isOpen alone.
     */
    fun toggleSidebar() = if (isMobile) setOpenMobile(!isOpenMobile) else setOpen(!isOpen)

    /**
     * Always passes false, so calling it when already closed just sets false again.
     */
    fun closeSidebar() = if (isMobile) setOpenMobile(false) else setOpen(false)
}

/** Hands [content] to the provider's slot chosen by [set] while this call stays composed. */
@Composable
private fun SidebarSlot(content: @Composable () -> Unit, set: SidebarSlots.((@Composable () -> Unit)?) -> Unit) {
    // Null means no provider is above this call, and checkNotNull then throws
    // IllegalStateException with this message.
    val slots = checkNotNull(LocalSidebarSlots.current) { "Wrap Sidebar and SidebarInset in SidebarProvider." }
    // Keeps the newest content lambda, so the slot shows recompositions without being set again.
    val latest by rememberUpdatedState(content)
    // Runs set once per slots object, during composition, storing a wrapper that calls whatever
    // latest holds. A new content lambda therefore never re-sets the slot.
    remember(slots) { slots.set { latest() } }
    // Clears the slot when this call leaves composition or the slots object changes, so the
    // provider stops drawing the old content.
    DisposableEffect(slots) { onDispose { slots.set(null) } }
}

/**
 * The sidebar panel. On a wide screen it takes the provider's width, animated to the icon rail
 * ([SidebarCollapsible.Icon]) or to nothing ([SidebarCollapsible.Offcanvas]) when closed; on
 * mobile it fills the drawer.
 */
@Composable
fun Sidebar(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = SidebarSlot({
    val state = LocalSidebarState.current
    val styles = MaterialTheme.styles
    // Picks the target width. Mobile always uses widthMobile; open, or collapsible None, uses the
    // full width; closed with Icon uses the rail; closed with Offcanvas is 0.dp. For example,
    // isMobile false, isOpen false and Icon give widthIcon.
    val target = when {
        state.isMobile -> state.widthMobile
        state.isOpen || state.collapsible == SidebarCollapsible.None -> state.width
        state.collapsible == SidebarCollapsible.Icon -> state.widthIcon
        else -> 0.dp
    }
    // Animates between targets with the provider's spec, so a toggle slides the width instead of
    // jumping.
    val width by animateDpAsState(target, state.animationSpec, label = "sidebarWidth")
    val shape = RoundedCornerShape(MaterialTheme.radius.lg)
    // clipToBounds hides children wider than the animated width while it shrinks, and the last
    // padding insets the content 8.dp inside the background.
    Column(
        modifier = modifier
            .width(width)
            .fillMaxHeight()
            .clipToBounds()
            .then(
                if (state.variant == SidebarVariant.Floating && !state.isMobile) {
                    // Padding comes first, so the bordered rounded card sits 8.dp in from the
                    // slot's edges.
                    Modifier.padding(8.dp).border(1.dp, styles.sidebarBorder, shape).background(styles.sidebar, shape)
                } else {
                    Modifier.background(styles.sidebar)
                }
            )
            .padding(8.dp),
        content = content,
    )
}) { sidebar = it }

/** The main content beside the sidebar. */
@Composable
fun SidebarInset(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) = SidebarSlot({
    val state = LocalSidebarState.current
    val styles = MaterialTheme.styles
    val shape = RoundedCornerShape(MaterialTheme.radius.lg)
    // The background is drawn with the rounded shape in every variant; only Inset on a wide screen
    // adds the 8.dp margin and the border.
    Box(
        modifier = modifier
            .fillMaxSize()
            .then(
                if (state.variant == SidebarVariant.Inset && !state.isMobile) {
                    Modifier.padding(8.dp).border(1.dp, styles.sidebarBorder, shape)
                } else {
                    Modifier
                }
            )
            .background(styles.background, shape),
        content = content,
    )
}) { inset = it }

/** Opens and closes the sidebar (the drawer on mobile). */
@Composable
fun SidebarTrigger(modifier: Modifier = Modifier) {
    val state = LocalSidebarState.current
    // Reads the state at composition, and the click calls toggleSidebar on that instance.
    IconButton(onClick = { state.toggleSidebar() }, modifier = modifier) { sidebarToggleIcon() }
}
