/*
 * Lays out a screen with a sidebar and an inset content area, switching between a modal drawer and
 * a side-by-side row depending on screen width. SidebarProvider decides whether the screen is
 * mobile and keeps open flags, either from the caller or internally. It bundles these into a
 * SidebarState and shares it, with a SidebarSlots holder, through composition locals. It composes
 * content before SidebarLayoutImpl, which reads the holder's sidebar and inset slots to place
 * them. On mobile, the drawer's visible state and the mobile open flag are synced in both
 * directions.
 */
package com.miravex.components.sidebar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import com.miravex.kmp.getScreenWidth
import com.miravex.themes.styles

/**
 * Sidebar provider and root layout.
 * Uses ModalNavigationDrawer on mobile and custom layout on desktop.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SidebarProvider(
    modifier: Modifier = Modifier,
    defaultOpen: Boolean = true,
    open: Boolean? = null,
    onOpenChange: ((Boolean) -> Unit)? = null,
    side: SidebarSide = SidebarSide.Left,
    variant: SidebarVariant = SidebarVariant.Sidebar,
    collapsible: SidebarCollapsible = SidebarCollapsible.Offcanvas,
    width: Dp = SidebarDefaults.Width,
    widthMobile: Dp = SidebarDefaults.WidthMobile,
    widthIcon: Dp = SidebarDefaults.WidthIcon,
    mobileBreakpoint: Dp = SidebarDefaults.MobileBreakpoint,
    animationSpec: AnimationSpec<Dp> = SidebarDefaults.AnimationSpec,
    content: @Composable () -> Unit,
) {
    val screenWidth = getScreenWidth()
    val isMobile = screenWidth < mobileBreakpoint
    val openState = rememberSaveable { mutableStateOf(defaultOpen) }
    // A non-null open makes the sidebar controlled, so openState is ignored; for example, open =
    // false stays closed whatever openState holds.
    val isOpenValue = open ?: openState.value
    val openMobileState = rememberSaveable { mutableStateOf(false) }
    // Leaving mobile width clears the mobile flag, so the drawer starts closed if the screen
    // narrows again.
    LaunchedEffect(isMobile) {
        if (!isMobile) openMobileState.value = false
    }

    // Wrapped so that setOpen, which lives inside the remembered state, always calls the newest
    // callback without the state being rebuilt.
    val actualOnOpenChange = rememberUpdatedState(onOpenChange)
    // A fresh SidebarState is built whenever any key changes; open != null is a key so that
    // setOpen picks up a switch between controlled and uncontrolled mode.
    val state = remember(
        isMobile, side, variant, collapsible,
        isOpenValue, openMobileState.value, width, widthMobile, widthIcon, animationSpec, open != null
    ) {
        // In controlled mode setOpen only forwards to onOpenChange, and does nothing if that
        // callback is null.
        SidebarState(
            isMobile = isMobile,
            side = side,
            variant = variant,
            collapsible = collapsible,
            isOpen = isOpenValue,
            isOpenMobile = openMobileState.value,
            width = width,
            widthMobile = widthMobile,
            widthIcon = widthIcon,
            animationSpec = animationSpec,
            setOpen = { v -> if (open != null) actualOnOpenChange.value?.invoke(v) else openState.value = v },
            setOpenMobile = { v -> openMobileState.value = v },
        )
    }
    // Unkeyed, so the same slot holder survives every recomposition of the provider.
    val slots = remember { SidebarSlots() }

    // Only the Inset variant paints the sidebar colour behind the whole layout.
    val sidebarBg = if (variant == SidebarVariant.Inset) MaterialTheme.styles.sidebar else Color.Unspecified

    Box(modifier = modifier
        .fillMaxSize()
        .then(if (sidebarBg != Color.Unspecified) Modifier.background(sidebarBg) else Modifier)
    ) {
        CompositionLocalProvider(
            LocalSidebarState provides state,
            LocalSidebarSlots provides slots,
        ) {
            content()
            // Composed after content, so it sees the slots as they stand once content has run.
            SidebarLayoutImpl(state = state, slots = slots)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SidebarLayoutImpl(state: SidebarState, slots: SidebarSlots) {
    val sidebarSlot = slots.sidebar
    val insetSlot = slots.inset

    if (state.isMobile) {
        // The initial value only matters on first composition; the effects below keep it in step
        // afterwards.
        val drawerState = rememberDrawerState(if (state.isOpenMobile) DrawerValue.Open else DrawerValue.Closed)
        // Pushes flag changes into the drawer, and the guards skip animations when the drawer
        // already matches.
        LaunchedEffect(state.isOpenMobile) {
            if (state.isOpenMobile && !drawerState.isOpen) drawerState.open()
            if (!state.isOpenMobile && drawerState.isOpen) drawerState.close()
        }
        // Pulls swipe or scrim changes back into the flag; the inequality check stops the two
        // effects from feeding each other.
        LaunchedEffect(drawerState.currentValue) {
            val opened = drawerState.isOpen
            if (opened != state.isOpenMobile) state.setOpenMobile(opened)
        }

        val currentLayoutDirection = LocalLayoutDirection.current
        // The Material drawer opens from the start edge, so forcing right-to-left puts it on the
        // right.
        val drawerLayoutDirection = if (state.side == SidebarSide.Right) LayoutDirection.Rtl else currentLayoutDirection
        CompositionLocalProvider(LocalLayoutDirection provides drawerLayoutDirection) {
            // Swipe gestures are disabled when collapsible is None.
            ModalNavigationDrawer(
                drawerState = drawerState,
                drawerContent = {
                    CompositionLocalProvider(LocalLayoutDirection provides currentLayoutDirection) {
                        // Sits inside a provider that restores the real direction, so the
                        // sidebar's own content is not mirrored.
                        ModalDrawerSheet(
                            modifier = Modifier.width(state.widthMobile),
                            drawerContainerColor = MaterialTheme.styles.sidebar,
                            drawerContentColor = MaterialTheme.styles.sidebarForeground,
                        ) {
                            sidebarSlot?.invoke()
                        }
                    }
                },
                gesturesEnabled = state.collapsible != SidebarCollapsible.None,
            ) {
                // Restores the real direction for the inset as well.
                CompositionLocalProvider(LocalLayoutDirection provides currentLayoutDirection) {
                    insetSlot?.invoke()
                }
            }
        }
    } else {
        // Desktop: inset content with sidebar on left or right (side)
        Row(modifier = Modifier.fillMaxSize()) {
            // On desktop the sidebar slot sizes itself, while the inset Box takes all remaining
            // width through weight(1f).
            when (state.side) {
                SidebarSide.Left -> {
                    sidebarSlot?.invoke()
                    Box(Modifier.weight(1f).fillMaxSize()) { insetSlot?.invoke() }
                }
                SidebarSide.Right -> {
                    Box(Modifier.weight(1f).fillMaxSize()) { insetSlot?.invoke() }
                    sidebarSlot?.invoke()
                }
            }
        }
    }
}
