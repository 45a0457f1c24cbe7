/*
 * Wraps Material Text and Icon, plus a custom Row, into the app's themed building blocks.
 * ShotsText treats Color.Unspecified as "no colour given" and falls back to the styles foreground,
 * always ellipsizing overflow; ShotsIcon takes the same foreground as its default tint.
 * ShotsButton takes its look from ShotsTheme.colorScheme and offers a content colour to its
 * children only through LocalContentColor.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.miravex.themes.styles
import com.prinedor.ui.theme.ShotsTheme

/** The app's text: the theme's foreground unless [color] is given. */
@Composable
fun ShotsText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = Int.MAX_VALUE,
) = Text(
    text = text,
    modifier = modifier,
    color = if (color != Color.Unspecified) color else MaterialTheme.styles.foreground,
    style = style,
    maxLines = maxLines,
    overflow = TextOverflow.Ellipsis,
)

/** The app's icon: the theme's foreground unless [tint] is given. */
@Composable
fun ShotsIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.styles.foreground,
) = Icon(imageVector, contentDescription, modifier, tint)

/** The app's button: filled in the primary colour, outlined, or plain text. */
@Composable
fun ShotsButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ShotsButtonVariant = ShotsButtonVariant.Filled,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val scheme = ShotsTheme.colorScheme
    // One shape serves the clip, the fill and the border, so their corners line up.
    val shape = RoundedCornerShape(12.dp)
    // Filled paints the primary colour behind the content, Outline draws a one-dp outline, and
    // Text adds nothing.
    val look = when (variant) {
        ShotsButtonVariant.Filled -> Modifier.background(scheme.primary, shape)
        ShotsButtonVariant.Outline -> Modifier.border(1.dp, scheme.outlineVariant, shape)
        ShotsButtonVariant.Text -> Modifier
    }
    // Children that read LocalContentColor, such as a Material Icon, get onPrimary on a filled
    // button and primary otherwise. ShotsText does not read it and falls back to the styles
    // foreground, so callers pass a colour explicitly, as the onboarding buttons do.
    CompositionLocalProvider(
        LocalContentColor provides if (variant == ShotsButtonVariant.Filled) scheme.onPrimary else scheme.primary,
    ) {
        // Modifier order matters here. alpha dims the whole button when it is disabled. clip comes
        // before the look and before clickable, so the ripple stays inside the rounded shape.
        // padding comes after clickable, so the padded area is part of the touch target, which is
        // at least 40 dp tall. A disabled button ignores clicks.
        Row(
            modifier = modifier
                .alpha(if (enabled) 1f else 0.5f)
                .clip(shape)
                .then(look)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .defaultMinSize(minHeight = 40.dp)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}
