/*
 * Draws a frosted card: a box with shadow, rounded clip, fill and thin border, whose colors come
 * from GlassTokens by system dark theme, wrapping caller content in a padded top-start column.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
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

@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Both the fill and the border colors below depend on this one flag.
    val isDark = isSystemInDarkTheme()
    // Shadow, clip and border all use the same corner radius so their outlines match; background
    // comes before border so the border paints over the fill.
    Box(
        modifier = modifier
            .shadow(8.dp, RoundedCornerShape(GlassTokens.cardRadius))
            .clip(RoundedCornerShape(GlassTokens.cardRadius))
            .background(if (isDark) GlassTokens.frostSurfaceDark else GlassTokens.frostSurfaceLight)
            .border(1.dp, if (isDark) GlassTokens.frostBorderDark else GlassTokens.frostBorderLight, RoundedCornerShape(GlassTokens.cardRadius))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}
