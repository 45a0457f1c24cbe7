package com.miravex.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * One-time-code entry — a row of [length] slots backed by a single hidden
 * [BasicTextField] (cursor hidden so only the drawn slots show). Slots fill
 * in index order; input is digit-only for numeric keyboard types. For
 * accessibility the field is announced as "Verification code, n of N digits
 * entered" ([isError] adds "Invalid verification code") and its touch target
 * is padded by [minimumInteractiveComponentSize].
 *
 * Groups are visually separated by [separator]s after the slot indices in
 * [separatorIndices]; each separator is spaced from the neighboring slots by
 * [InputOTPDefaults.groupGap]. [slotSize] and [style] default to
 * `InputOTPDefaults.slotSize` and `InputOTPDefaults.colors()`
 * (border/text/caret/disabled-text/active ring, plus error border),
 * overridable per instance.
 *
 * @param value the typed code (filtered to digits for numeric keyboards, trimmed to [length]).
 * @param onValueChange change handler.
 * @param length number of OTP slots.
 * @param enabled whether interaction is enabled.
 * @param readOnly whether the code is read-only.
 * @param focusRequester optional requester driving focus programmatically.
 * @param isError whether the code is invalid (forces the error border).
 * @param keyboardType defaults to [KeyboardType.NumberPassword]; input is
 *   filtered to digits for Number, NumberPassword and Decimal.
 * @param keyboardActions keyboard-action handlers.
 * @param separatorIndices slot indices after which to draw a group separator.
 * @param separator the divider drawn between groups.
 * @param slotSize square side length of each OTP slot.
 * @param style [InputOTPStyle] for slot colors.
 */
@Composable
fun InputOTP(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    length: Int = 6,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    focusRequester: FocusRequester? = null,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.NumberPassword,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    separatorIndices: Set<Int> = emptySet(),
    separator: @Composable () -> Unit = {},
    slotSize: Dp = InputOTPDefaults.slotSize,
    style: InputOTPStyle = InputOTPDefaults.colors(),
) {
    // Remembered per keyboardType so the lambda keeps its identity across recompositions, which
    // lets onOtpChange's remember keys stay stable.
    val filter: (String) -> String = remember(keyboardType) {
        { raw ->
            if (
                keyboardType == KeyboardType.Number ||
                keyboardType == KeyboardType.NumberPassword ||
                keyboardType == KeyboardType.Decimal
            ) {
                // Char.isDigit accepts any Unicode decimal digit, not only 0 through 9.
                raw.filter { it.isDigit() }
            } else {
                // Non-numeric keyboard types pass text through unchanged; only the length clamp
                // applies.
                raw
            }
        }
    }
    // The same source is passed to BasicTextField, so its focus state drives which slot shows the
    // caret and ring.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    // Filter input to digits (only if it's a numeric keyboard), clamp to length
    val safeValue = filter(value).take(length)

    // Rewrap onValueChange to reference safeValue
    val onOtpChange = remember(filter, safeValue, length, onValueChange) {
        { newVal: String ->
            val filtered = filter(newVal).take(length)
            // Only changes that differ from the shown value are forwarded, so rejected input (a
            // letter on a numeric keyboard, or a seventh digit when length is 6 and safeValue is
            // "123456") produces no callback, and the field keeps showing safeValue.
            if (filtered != safeValue) {
                onValueChange(filtered)
            }
        }
    }

    // Accessible descriptor: screen readers hear how many digits were
    // entered plus any validation error, not just a row of slots.
    val descriptionText = "Verification code, ${safeValue.length} of $length digits entered"
    val errorText = "Invalid verification code"
    // descriptionText and isError come from safeValue, length and isError, so these keys are
    // enough to rebuild the semantics block when the announcement would change.
    val semantics: SemanticsPropertyReceiver.() -> Unit = remember(safeValue, length, isError) {
        {
            contentDescription = descriptionText
            if (isError) error(errorText)
        }
    }

    // The hidden field's text stays transparent; only the drawn slots show.
    val transparentTextStyle = LocalTextStyle.current.copy(color = Color.Transparent)

    // minimumInteractiveComponentSize keeps the field's touch target at the
    // minimum interactive size.
    BasicTextField(
        value = safeValue,
        onValueChange = onOtpChange,
        modifier = modifier
            .minimumInteractiveComponentSize()
            .semantics(properties = semantics)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = transparentTextStyle,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(Color.Transparent),
        decorationBox = {
            Box {
                // Hide the actual text input since we render custom slots
                Box(Modifier.size(0.dp).alpha(0f)) {
                    // The inner field must still be composed for focus and keyboard input to work.
                    // It is only shrunk to zero size and made invisible.
                    it()
                }

                // Layout the slots and separators, dimmed when disabled.
                Row(
                    modifier = Modifier.alpha(if (enabled) 1f else 0.5f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    repeat(length) { index ->
                        // Show the cursor caret in the slot at the current input position
                        val isCursor = focused && (index == safeValue.length || (safeValue.length == length && index == length - 1))
                        val char = safeValue.getOrNull(index)

                        InputOTPSlot(
                            char = char,
                            isActive = isCursor,
                            isError = isError,
                            enabled = enabled,
                            slotSize = slotSize,
                            style = style
                        )

                        // Insert separator if this index is in separatorIndices and it's not the last one
                        if (index in separatorIndices && index != length - 1) {
                            Spacer(Modifier.width(InputOTPDefaults.groupGap))
                            separator()
                            Spacer(Modifier.width(InputOTPDefaults.groupGap))
                        }
                    }
                }
            }
        }
    )
}

/** Renders a single OTP field slot with active state. */
@Composable
private fun InputOTPSlot(
    char: Char?,
    isActive: Boolean,
    isError: Boolean,
    enabled: Boolean,
    slotSize: Dp,
    style: InputOTPStyle,
) {
    val shape = RoundedCornerShape(MaterialTheme.radius.md)

    // The error color wins over focus, so an invalid code keeps its error border even in the
    // active slot.
    val borderColor by animateColorAsState(
        targetValue = if (isError) style.border.error
                      else if (isActive) style.border.focus
                      else style.border.default,
        animationSpec = tween(150),
        label = "otpBorderColor"
    )

    // Clip and background come first. The 3dp active ring is drawn next, and the 1dp animated
    // border is drawn on top of it.
    Box(
        modifier = Modifier
            .size(slotSize)
            .clip(shape)
            .background(style.background, shape)
            .then(if (isActive) Modifier.border(3.dp, style.activeRing, shape) else Modifier)
            .border(1.dp, borderColor, shape),
        contentAlignment = Alignment.Center
    ) {
        // A filled slot shows its digit even while active, so a full code shows the ring on the
        // last digit rather than a caret.
        if (char != null) {
            Text(
                text = char.toString(),
                style = MaterialTheme.komoTypography.bodyMedium.copy(
                    color = if (enabled) style.text else style.disableText
                )
            )
        } else if (isActive) {
            BlinkingCaret(style.caret)
        }
    }
}

/** Renders a 500ms infinite blinking caret for the OTP field. */
@Composable
private fun BlinkingCaret(color: Color) {
    val transition = rememberInfiniteTransition(label = "otpCaret")
    // Reverse mode fades from fully visible to hidden over 500ms and then back, so one blink cycle
    // takes 1000ms.
    val alpha by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "otpCaretAlpha"
    )

    // A 1dp by 16dp bar, centered by the slot's contentAlignment.
    Box(
        modifier = Modifier
            .width(1.dp)
            .height(16.dp)
            .alpha(alpha)
            .background(color)
    )
}

/** A short horizontal dash to place between [InputOTP] slot groups. */
@Composable
fun InputOTPSeparator() {
    // Draws nothing by itself between groups; InputOTP adds groupGap spacing on both sides.
    Box(Modifier.size(width = 8.dp, height = 1.dp).background(MaterialTheme.styles.mutedForeground))
}
