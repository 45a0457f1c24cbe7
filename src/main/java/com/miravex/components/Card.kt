/*
 * Draws a column on the theme's card colour, outlined with a 1dp border in the same large-radius
 * shape. It provides cardForeground as the content colour, so text and icons inside use it by
 * default.
 */
package com.miravex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.miravex.themes.radius
import com.miravex.themes.styles

/** A surface in the card colours with the theme border and large radius. */
@Composable
fun Card(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val styles = MaterialTheme.styles
    val shape = RoundedCornerShape(MaterialTheme.radius.lg)
    // The provider wraps the Column, so the colour reaches all content; the background and border
    // use explicit colours instead.
    CompositionLocalProvider(LocalContentColor provides styles.cardForeground) {
        // The background is drawn before the border, so the border sits over the fill. Neither one
        // clips the content.
        Column(
            modifier = modifier
                .background(styles.card, shape)
                .border(1.dp, styles.border, shape),
            content = content,
        )
    }
}
