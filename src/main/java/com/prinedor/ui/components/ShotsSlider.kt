/*
 * Builds two sliders from stacked Boxes inside BoxWithConstraints. The track, fill and thumb are
 * drawn from the current value, and a transparent Box laid on top takes taps and drags and maps a
 * touch x to a value. The small top-level helpers let the tap and drag handler classes read and
 * write the remembered states and convert a position into a value. ShotsSlider's track goes
 * through SliderBoxContent and invokeSliderContent, which also attach the accessibility semantics.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import com.prinedor.ui.theme.AppAccent
import com.prinedor.ui.theme.ShotsColorScheme
import com.prinedor.ui.theme.ShotsTheme

internal fun shotsSliderSetDragValue(dragValue: MutableState<Float>, value: Float) { dragValue.value = value }

internal fun shotsSliderDragValue(dragValue: MutableState<Float>): Float = dragValue.value

internal fun shotsSliderSetThumbActive(thumbActive: MutableState<Boolean>, active: Boolean) { thumbActive.value = active }

/** Sets the value under [x] on a track [widthPx] wide. */
internal fun shotsSliderSetFromX(
    widthPx: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    x: Float,
) {
    // The width is floored at 1 px, so an unmeasured track cannot divide by zero. The fraction is
    // clamped, so touches beyond either end of the track pin to that end.
    val fraction = (x / widthPx.coerceAtLeast(1f)).coerceIn(0f, 1f)
    // Example: width 200, x 50 and range 0..10 give fraction 0.25 and value 2.5, while x 250 gives
    // 10.
    onValueChange(valueRange.start + fraction * (valueRange.endInclusive - valueRange.start))
}

/** Sets the accent slider's fraction under [x] on a track [widthPx] wide. */
internal fun accentSliderSetFromX(onValueChange: (Float) -> Unit, widthPx: Float, x: Float) =
    onValueChange((x / widthPx.coerceAtLeast(1f)).coerceIn(0f, 1f))

/**
 * The app's slider: a track in [color] that follows taps and drags within [valueRange]; the
 * track carries the slider's accessibility semantics.
 */
@Composable
fun ShotsSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChangeFinished: (() -> Unit)? = null,
    color: Color = ShotsTheme.colorScheme.primary,
) {
    val scheme = ShotsTheme.colorScheme
    // The working value the drag handler writes while dragging; value seeds it only on first
    // composition.
    val dragValue = remember { mutableStateOf(value) }
    // The thumb grows from 20 to 24 dp while this is true.
    val thumbActive = remember { mutableStateOf(false) }
    // The drag handler starts each drag from the value it was built with; it is rebuilt (and its
    // gesture restarted) only while no pointer is down, never during a gesture.
    val pressed = remember { mutableStateOf(false) }
    val anchor = remember { mutableFloatStateOf(value) }
    if (!pressed.value) anchor.floatValue = value
    val span = valueRange.endInclusive - valueRange.start
    // A zero-width range gives fraction 0 instead of NaN. Otherwise the value is clamped: range
    // 0..10 with value 2.5 gives 0.25, and 12 gives 1.
    val fraction = if (span == 0f) 0f else ((value - valueRange.start) / span).coerceIn(0f, 1f)
    BoxWithConstraints(modifier.fillMaxWidth().height(32.dp), contentAlignment = Alignment.CenterStart) {
        val widthPx = constraints.maxWidth.toFloat()
        // The track is composed by calling SliderBoxContent directly with this scope, the current
        // composer and changed flags 0. The colour travels as its packed bits in a Long, which
        // invokeSliderContent turns back with toULong.
        SliderBoxContent(valueRange, onValueChange, onValueChangeFinished, widthPx, scheme, color.value.toLong())(
            this, currentComposer, 0,
        )
        // The fill is drawn over the track, from the start edge to the current fraction.
        Box(Modifier.width(maxWidth * fraction).height(6.dp).clip(CircleShape).background(color))
        val thumb = if (thumbActive.value) 24.dp else 20.dp
        // Offsetting by maxWidth minus the thumb size keeps the thumb inside the track: at
        // fraction 0.5 on 300 dp, a 20 dp thumb starts at 140 dp.
        Box(
            Modifier
                .offset(x = (maxWidth - thumb) * fraction)
                .size(thumb)
                .background(color, CircleShape)
                .border(2.dp, scheme.surface, CircleShape)
        )
        // Composed last, this transparent Box sits above the track, fill and thumb and covers the
        // whole 32 dp area, so it receives every touch.
        Box(
            Modifier
                .matchParentSize()
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        // Reads each event on the Initial pass, before the tap and drag handlers
                        // see it, and records whether any pointer is still down; it never consumes
                        // an event.
                        while (true) pressed.value = awaitPointerEvent(PointerEventPass.Initial).changes.any { it.pressed }
                    }
                }
                .pointerInput(valueRange, widthPx, ShotsSliderTapHandler(onValueChangeFinished, thumbActive, widthPx, onValueChange, valueRange))
                .pointerInput(
                    anchor.floatValue to valueRange, widthPx,
                    ShotsSliderDragHandler(anchor.floatValue, dragValue, thumbActive, onValueChangeFinished, valueRange, widthPx, onValueChange),
                )
        )
    }
}

/** The slider's track under its fill and thumb, with the slider's accessibility semantics. */
@Suppress("UNCHECKED_CAST")
internal fun invokeSliderContent(
    range: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (() -> Unit)?,
    widthPx: Float,
    scheme: ShotsColorScheme,
    color: Long,
    boxScope: BoxWithConstraintsScope,
    composer: Composer,
    changedFlags: Int,
): Any {
    // The lambda is invoked by hand below with the given composer and flags, so it composes into
    // the caller's BoxWithConstraints.
    val content: @Composable () -> Unit = {
        with(boxScope) {
            Box(
                Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(Color(color.toULong()).copy(alpha = 0.25f))
                    .border(1.dp, scheme.outlineVariant, CircleShape)
                    .semantics {
                        progressBarRangeInfo = ProgressBarRangeInfo(range.start, range)
                        // Accessibility set-progress requests are refused while the width is zero
                        // or negative. Otherwise the target is clamped into the range and
                        // reported, and then the finished callback runs; with range 0..10, a
                        // target of 14 reports 10.
                        setProgress { target ->
                            if (widthPx <= 0f) return@setProgress false
                            onValueChange(target.coerceIn(range))
                            onValueChangeFinished?.invoke()
                            true
                        }
                    }
            )
        }
    }
    (content as (Composer?, Int) -> Unit)(composer, changedFlags)
    // SliderBoxContent passes this Unit back to ShotsSlider, which does not use it.
    return Unit
}

/** The accent picker: a strip of the accents; [value] 0..1 runs across them. */
@Composable
fun AccentSlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier) {
    val scheme = ShotsTheme.colorScheme
    BoxWithConstraints(modifier.fillMaxWidth().height(32.dp), contentAlignment = Alignment.CenterStart) {
        val widthPx = constraints.maxWidth.toFloat()
        // The strip is a horizontal gradient through the AppAccent colours in entry order.
        Box(
            Modifier
                .fillMaxWidth()
                .height(12.dp)
                .clip(CircleShape)
                .background(Brush.horizontalGradient(AppAccent.entries.map { it.color }))
        )
        // The thumb is filled with the accent that accentIndexOf picks by rounding, so its colour
        // steps while the gradient stays continuous. With five accents, value 0.6 gives 2.4 + 0.5,
        // which is index 2, and 0.65 gives index 3.
        Box(
            Modifier
                .offset(x = (maxWidth - 24.dp) * value.coerceIn(0f, 1f))
                .size(24.dp)
                .background(AppAccent.of(accentIndexOf(value)).color, CircleShape)
                .border(2.dp, scheme.surface, CircleShape)
        )
        // AccentSlider keeps no value state of its own; it redraws from whatever value the caller
        // passes back.
        Box(
            Modifier
                .matchParentSize()
                .pointerInput(widthPx, AccentSliderTapHandler(onValueChange, widthPx))
                .pointerInput(widthPx, AccentSliderDragHandler(onValueChange, widthPx))
        )
    }
}

/** The accent under an accent-slider position. */
fun accentIndexOf(value: Float): Int = (value.coerceIn(0f, 1f) * AppAccent.entries.lastIndex + 0.5f).toInt()
