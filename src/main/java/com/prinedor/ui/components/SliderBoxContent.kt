/*
 * Lets ShotsSlider capture the track's settings once and then call the result like a box-content
 * lambda, so the track composes inside the slider's BoxWithConstraints.
 */
package com.prinedor.ui.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import com.prinedor.ui.theme.ShotsColorScheme
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Box content that forwards the captured slider settings, the box scope, the composer and the
 * changed flags to invokeSliderContent, and returns its result.
 */
internal class SliderBoxContent(
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
    private val onValueChangeFinished: (() -> Unit)?,
    private val widthPx: Float,
    private val scheme: ShotsColorScheme,
    private val color: Long,
) : (BoxWithConstraintsScope, Composer, Int) -> Any? {
    /**
     * Narrows the interface's Any? result to Any, since invokeSliderContent never returns null.
     */
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changedFlags: Int,
    ): Any {
        // Only renames the arguments for invokeSliderContent, which composes the track into the
        // given composer and returns Unit.
        return invokeSliderContent(
            range = range,
            onValueChange = onValueChange,
            onValueChangeFinished = onValueChangeFinished,
            widthPx = widthPx,
            scheme = scheme,
            color = color,
            boxScope = boxScope,
            composer = composer,
            changedFlags = changedFlags,
        )
    }
}
