package com.miravex.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * A generic badge/chip-like composable.
 *
 * Color parameters are optional. If left as `null`, they default based on the provided [variant].
 *
 * If [content] is provided, the badge acts as a container with padding and a text style using the content color.
 * If [content] is null, the badge acts as a simple "dot" indicator.
 *
 * @param modifier [Modifier] to be applied to the badge.
 * @param variant Predefined variant defining default colors and borders.
 * @param backgroundColor Optional override for the badge background color.
 * @param contentColor Optional override for the content text color.
 * @param roundedSize Corner radius used when [content] is present.
 * @param contentDescription Optional text used by accessibility services to describe the element.
 * @param content Optional content displayed inside the badge.
 */
@Composable
fun Badge(
    modifier: Modifier = Modifier,
    variant: BadgeVariant = BadgeVariant.Default,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    roundedSize: Dp = MaterialTheme.radius.full,
    contentDescription: String? = null,
    content: (@Composable () -> Unit)? = null,
) {
    val styles = MaterialTheme.styles
    // An explicit color always wins over the variant. The when has no else branch, so a new
    // BadgeVariant stops compiling here until it is handled.
    val actualBackgroundColor = backgroundColor ?: when (variant) {
        BadgeVariant.Default -> styles.primary
        BadgeVariant.Secondary -> styles.secondary
        BadgeVariant.Destructive -> styles.destructive
        // Outline fills with the plain background color, leaving its border to mark the edge.
        BadgeVariant.Outline -> styles.background
    }

    val actualContentColor = contentColor ?: when (variant) {
        BadgeVariant.Default -> styles.primaryForeground
        BadgeVariant.Secondary -> styles.secondaryForeground
        BadgeVariant.Destructive -> styles.destructiveForeground
        BadgeVariant.Outline -> styles.foreground
    }

    // The border depends only on the variant, so color overrides never add or remove it.
    val stroke = when (variant) {
        BadgeVariant.Outline -> BorderStroke(1.dp, styles.input)
        else -> null // Only the outline variant draws a border
    }

    val hasContent = content != null
    // These are minimums. Larger content grows the box, and an empty badge is a 6.dp dot unless
    // the modifier sizes it.
    val minSize = if (hasContent) 16.dp else 6.dp
    val shape = if (hasContent) RoundedCornerShape(roundedSize) else CircleShape

    // Without a description no semantics modifier is added, so accessibility relies on the content
    // itself.
    val contentModifier = if (contentDescription != null) {
        modifier.semantics { this.contentDescription = contentDescription }
    } else {
        modifier
    }

    // Modifier order matters. The border is drawn over the fill, and the padding comes after both,
    // so the colored shape extends under the padding.
    Box(
        modifier = contentModifier
            .defaultMinSize(minWidth = minSize, minHeight = minSize)
            .background(color = actualBackgroundColor, shape = shape)
            .then(
                if (stroke != null) {
                    Modifier.border(
                        stroke,
                        shape = shape
                    )
                } else {
                    Modifier
                }
            )
            .then(
                if (hasContent) {
                    Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (content != null) {
            // The content color travels inside the text style, so text inherits it unless it sets
            // its own color.
            ProvideTextStyle(
                MaterialTheme.komoTypography.labelMedium.copy(color = actualContentColor)
            ) {
                content()
            }
        }
    }
}
