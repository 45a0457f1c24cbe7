/*
 * Draws a circular avatar with a one-dp border that shows an image loaded through Coil when a
 * model is given, and a text fallback otherwise. Avatar chooses between three states: no model,
 * loading and error. Each state is drawn on a muted background. The loading and error states use
 * the caller's content when it is supplied and fall back to the same text otherwise.
 * AvatarFallbackText works out its font size from the diameter passed to Avatar, so the text keeps
 * its proportion to the circle.
 */
package com.miravex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.miravex.themes.KomoStyles
import com.miravex.themes.styles

@Composable
fun Avatar(
    model: Any?,
    fallbackText: String,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    contentDescription: String? = null,
    loadingContent: @Composable (() -> Unit)? = null,
    errorContent: @Composable (() -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val styles = MaterialTheme.styles

    // The caller's modifier applies first, then size, clip and border, so images and backgrounds
    // inside stay within the circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .border(1.dp, styles.border, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        val hasModel = model != null

        // A null model skips the image loader entirely and shows only the fallback text.
        if (!hasModel) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(styles.muted),
                contentAlignment = Alignment.Center,
            ) {
                AvatarFallbackText(fallbackText = fallbackText, size = size, styles = styles)
            }
        } else {
            // Each state slot fills the whole clipped circle, so its muted background covers the
            // area under the border.
            SubcomposeAsyncImage(
                model = model,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize(),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(styles.muted),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Without caller content, the fallback text shows while the image loads,
                        // so the avatar never appears blank.
                        if (loadingContent != null) {
                            loadingContent()
                        } else {
                            AvatarFallbackText(fallbackText = fallbackText, size = size, styles = styles)
                        }
                    }
                },
                error = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(styles.muted),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (errorContent != null) {
                            errorContent()
                        } else {
                            AvatarFallbackText(fallbackText = fallbackText, size = size, styles = styles)
                        }
                    }
                },
                contentScale = contentScale,
            )
        }
    }
}

@Composable
private fun AvatarFallbackText(
    fallbackText: String,
    size: Dp,
    styles: KomoStyles,
) {
    // Density turns the dp result into sp. A 40.dp avatar gives 16.dp, which is 16.sp at font
    // scale 1 and 8.sp at scale 2. Either way the text renders at 16dp, ignoring the user's font
    // scale.
    val density = LocalDensity.current
    // The text scales with the avatar: 40% of its diameter.
    val fontSize: TextUnit = with(density) { (size * 0.4f).toSp() }

    Text(
        text = fallbackText,
        style = TextStyle(
            color = styles.mutedForeground,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
        ),
    )
}
