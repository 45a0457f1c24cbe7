package com.prinedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.prinedor.ui.theme.GlassTokens
import com.prinedor.ui.theme.ShotsTheme

/**
 * Frosted Generic Card: base container that uses the Frost glassmorphism surfaces.
 * Use this for grouping content like stats, actions, and list sections.
 */
@Composable
fun ShotsCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Follows the theme that ShotsTheme was given (the app's setting), to pick light or dark tokens.
    val isDark = ShotsTheme.colorScheme.isDark
    // Outer soft shadow for depth.
    val outerShadowElevation = 8.dp
    val surface = if (isDark) GlassTokens.frostSurfaceDark else GlassTokens.frostSurfaceLight
    val border = if (isDark) GlassTokens.frostBorderDark else GlassTokens.frostBorderLight

    // Order matters: shadow precedes clip so it isn't clipped away, and clip precedes background
    // so the surface fills only the rounded shape. The border is drawn last, over the surface,
    // with the same radius.
    Box(
        modifier = modifier
            .shadow(
                elevation = outerShadowElevation,
                shape = RoundedCornerShape(GlassTokens.cardRadius)
            )
            .clip(RoundedCornerShape(GlassTokens.cardRadius))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(GlassTokens.cardRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding sits inside the border, keeping content 16dp from the card edge.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}
