/*
 * Renders a themed button in several variants and sizes on top of Material3 Button or TextButton.
 * Button creates one MutableInteractionSource, and its pressed state drives getButtonColors. From
 * variant and size it then picks padding, minimum size, text style and border before it chooses
 * the Material component. ButtonContent runs inside either component: it provides the text style
 * and places an optional spinner ahead of the caller's row content. IconButton only forwards to
 * Button with icon-oriented defaults. A non-null colors or contentPadding from the caller replaces
 * the computed value as a whole.
 */
package com.miravex.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.miravex.themes.KomoStyles
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * Get button colors based on variant
 */
@Composable
fun getButtonColors(variant: ButtonVariant, isPressed: Boolean, komoStyles: KomoStyles): ButtonColors {
    // Each branch calls animateColorAsState in its own composition group, so switching variant
    // starts new animations at the new colors instead of fading from the old variant. The 0.8f
    // alpha is the pressed tint and 0.5f the disabled tint.
    return when (variant) {
        // The filled variants follow one pattern. The container dims to 80% alpha while pressed,
        // the content target never depends on press (so its animation runs only when the theme
        // colour itself changes), and both disabled colours are the base colours at half alpha.
        ButtonVariant.Default -> ButtonDefaults.buttonColors(
            containerColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.primary.copy(alpha = 0.8f) else komoStyles.primary,
                animationSpec = tween(durationMillis = 100),
                label = "containerColorAnimation"
            ).value,
            contentColor = animateColorAsState(
                targetValue = komoStyles.primaryForeground,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = komoStyles.primary.copy(alpha = 0.5f),
            disabledContentColor = komoStyles.primaryForeground.copy(alpha = 0.5f)
        )
        // Same pattern as Default, using the secondary pair of colours.
        ButtonVariant.Secondary -> ButtonDefaults.buttonColors(
            containerColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.secondary.copy(alpha = 0.8f) else komoStyles.secondary,
                animationSpec = tween(durationMillis = 100),
                label = "containerColorAnimation"
            ).value,
            contentColor = animateColorAsState(
                targetValue = komoStyles.secondaryForeground,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = komoStyles.secondary.copy(alpha = 0.5f),
            disabledContentColor = komoStyles.secondaryForeground.copy(alpha = 0.5f)
        )
        // Outline does not dim on press; it switches from background to muted. When disabled its
        // container turns transparent, while the input-coloured border is still passed to the
        // Material button.
        ButtonVariant.Outline -> ButtonDefaults.outlinedButtonColors(
            containerColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.muted else komoStyles.background,
                animationSpec = tween(durationMillis = 100),
                label = "containerColorAnimation"
            ).value,
            contentColor = animateColorAsState(
                targetValue = komoStyles.foreground,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = komoStyles.foreground.copy(alpha = 0.5f)
        )
        // Ghost swaps its container color at once on press; only its content color is animated.
        ButtonVariant.Ghost -> ButtonDefaults.textButtonColors(
            containerColor = if (isPressed) komoStyles.accent else Color.Transparent,
            contentColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.accentForeground else komoStyles.foreground,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = komoStyles.foreground.copy(alpha = 0.5f)
        )
        // Follows the Default pattern with the destructive pair of colours.
        ButtonVariant.Destructive -> ButtonDefaults.buttonColors(
            containerColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.destructive.copy(alpha = 0.8f) else komoStyles.destructive,
                animationSpec = tween(durationMillis = 100),
                label = "containerColorAnimation"
            ).value,
            contentColor = animateColorAsState(
                targetValue = komoStyles.destructiveForeground,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = komoStyles.destructive.copy(alpha = 0.5f),
            disabledContentColor = komoStyles.destructiveForeground.copy(alpha = 0.5f)
        )
        // Link never draws a container, so press feedback is only the text colour. For example, a
        // fully opaque primary animates to 0.8 alpha over 100 ms while held.
        ButtonVariant.Link -> ButtonDefaults.textButtonColors(
            containerColor = Color.Transparent,
            contentColor = animateColorAsState(
                targetValue = if (isPressed) komoStyles.primary.copy(alpha = 0.8f) else komoStyles.primary,
                animationSpec = tween(durationMillis = 100),
                label = "contentColorAnimation"
            ).value,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = komoStyles.primary.copy(alpha = 0.5f)
        )
    }
}

/**
 * Button component with customizable variants and sizes.
 * 
 * The button keeps the minimum interactive touch target size
 * through minimumInteractiveComponentSize.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Default,
    size: ButtonSize = ButtonSize.Default,
    enabled: Boolean = true,
    loading: Boolean = false,
    fullWidth: Boolean = false,
    shape: Shape = RoundedCornerShape(MaterialTheme.radius.md),
    contentPadding: PaddingValues? = null,
    color: ButtonColors? = null,
    content: @Composable RowScope.() -> Unit
) {
    // Create interaction source for press state
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is handed to the Material button below, which is what feeds press
    // events into this state.
    val isPressed by interactionSource.collectIsPressedAsState()
    
    // Get colors based on variant
    val komoStyles = MaterialTheme.styles
    // The variant colors are always computed, even when the color parameter replaces them.
    val buttonColors = getButtonColors(variant, isPressed, komoStyles)

    // Only the Outline variant has a border
    val border: BorderStroke? = when (variant) {
        // Only the Material Button branch receives this border; the TextButton branch takes no
        // border.
        ButtonVariant.Outline -> BorderStroke(1.dp, komoStyles.input)
        else -> null
    }

    // Apply padding based on size
    val defaultContentPadding = when (size) {
        // Used only when contentPadding is null. Vertical padding plus the text line height gives
        // the natural height, which the minimum height below can raise.
        ButtonSize.Default -> PaddingValues(horizontal = 16.dp, vertical = 8.dp)
        ButtonSize.Sm -> PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ButtonSize.Xs -> PaddingValues(horizontal = 8.dp, vertical = 4.dp)
        // Lg doubles the Default horizontal padding.
        ButtonSize.Lg -> PaddingValues(horizontal = 32.dp, vertical = 12.dp)
        // Icon sizes use zero padding and get their size from the minimum size below.
        ButtonSize.Icon -> PaddingValues(0.dp)
        // IconSm shares zero padding with Icon; only its minimum size differs.
        ButtonSize.IconSm -> PaddingValues(0.dp)
    }

    // Apply minimum size based on size
    val sizeModifier = when (size) {
        // defaultMinSize only applies where the incoming constraints leave the size open, so a
        // size set in the caller's modifier wins.
        ButtonSize.Default -> Modifier.defaultMinSize(minHeight = 40.dp)
        ButtonSize.Sm -> Modifier.defaultMinSize(minHeight = 36.dp)
        ButtonSize.Xs -> Modifier.defaultMinSize(minHeight = 32.dp)
        // The minimum heights step down by 4dp per size, from Lg at 44dp to Xs at 32dp, while the
        // touch area still reaches the interactive minimum.
        ButtonSize.Lg -> Modifier.defaultMinSize(minHeight = 44.dp)
        // Below the 48dp interactive minimum, so the touch area is larger than the drawn 36dp or
        // 28dp box.
        ButtonSize.Icon -> Modifier.defaultMinSize(minWidth = 36.dp, minHeight = 36.dp)
        // With zero padding, a 24dp icon centred in the box leaves 6dp on each side at Icon size,
        // or 2dp at IconSm.
        ButtonSize.IconSm -> Modifier.defaultMinSize(minWidth = 28.dp, minHeight = 28.dp)
    }

    // Define text style for the button
    val baseTextStyle = if (size == ButtonSize.Xs) {
        // Xs uses the smaller label style. Every other size uses bodyMedium.
        MaterialTheme.komoTypography.labelMedium
    } else {
        MaterialTheme.komoTypography.bodyMedium
    }

    // Apply underline to text style for Link variant
    val textStyle = if (variant == ButtonVariant.Link) {
        // copy keeps every other property of the base style, so an Xs Link gets an underlined
        // labelMedium and other sizes get an underlined bodyMedium.
        baseTextStyle.copy(textDecoration = TextDecoration.Underline)
    } else {
        baseTextStyle
    }

    // Disable click when loading
    val isEnabled = enabled && !loading
    
    // Apply accessibility modifiers
    val loadingModifier = if (loading) {
        // The state is set on the outer node without merging, so screen readers get "Loading"
        // beside the label.
        Modifier.semantics(mergeDescendants = false) {
            // Attached only while loading is true. Once loading turns false, the plain Modifier
            // below drops it, so no stale state is announced.
            stateDescription = "Loading"
        }
    } else {
        Modifier
    }
    
    // Apply touch target size and width
    val finalModifier = modifier
        .then(loadingModifier)
        .minimumInteractiveComponentSize()
        .then(sizeModifier)
        .let { if (fullWidth) it.fillMaxWidth() else it }

    // The caller's modifier is outermost in the chain above, so its own size or padding is applied
    // before the touch-target, minimum-size and full-width modifiers.
    when (variant) {
        // Ghost and Link render as TextButton, which uses text button colors and takes no border.
        ButtonVariant.Ghost, ButtonVariant.Link -> {
            // isEnabled is passed rather than enabled, so a loading button ignores clicks and is
            // drawn with the disabled colours.
            TextButton(
                onClick = onClick,
                modifier = finalModifier,
                enabled = isEnabled,
                shape = shape,
                colors = color ?: buttonColors,
                contentPadding = contentPadding ?: defaultContentPadding,
                interactionSource = interactionSource,
                content = {
                    ButtonContent(
                        content = content,
                        textStyle = textStyle,
                        loading = loading
                    )
                }
            )
        }
        else -> {
            // Fully qualified so the call reaches the Material button and not this function
            // recursively.
            androidx.compose.material3.Button(
                onClick = onClick,
                modifier = finalModifier,
                enabled = isEnabled,
                shape = shape,
                colors = color ?: buttonColors,
                border = border,
                contentPadding = contentPadding ?: defaultContentPadding,
                interactionSource = interactionSource,
                content = {
                    ButtonContent(
                        content = content,
                        textStyle = textStyle,
                        loading = loading
                    )
                }
            )
        }
    }
}

/**
 * Internal composable to display button content with optional loading indicator
 */
@Composable
private fun ButtonContent(
    content: @Composable RowScope.() -> Unit,
    textStyle: TextStyle,
    loading: Boolean = false
) {
    // The style is provided inside the button, so Text in content picks it up unless it sets its
    // own.
    ProvideTextStyle(value = textStyle) {
        // content is invoked with this Row's RowScope, so weight or alignment modifiers inside
        // content act on this Row, not on the Material button's own row.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spinner is prepended rather than replacing the content, so the width grows by
            // 24dp (16dp spinner plus 8dp gap) while loading.
            if (loading) {
                // The Material button sets LocalContentColor from the colours for its enabled
                // state. Because loading disables the button, the spinner takes the disabled
                // content colour.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = LocalContentColor.current,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(8.dp))
            }
            
            // The content stays visible during loading.
            content()
        }
    }
}

/**
 * Icon button component for icon-only interactions
 */
@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Ghost,
    size: ButtonSize = ButtonSize.Icon,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(MaterialTheme.radius.md),
    color: ButtonColors? = null,
    content: @Composable RowScope.() -> Unit
) {
    // Defaults to a Ghost button at Icon size. It passes no loading, fullWidth or contentPadding,
    // so it is never in the loading state, never full width, and always uses the padding for its
    // size.
    Button(
        onClick = onClick,
        modifier = modifier,
        variant = variant,
        size = size,
        enabled = enabled,
        shape = shape,
        color = color,
        content = content
    )
}
