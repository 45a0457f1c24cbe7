package com.miravex.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * A simple horizontal shimmer skeleton for displaying a loading state.
 *
 * @param shape Custom shape with default value [RoundedCornerShape].
 * @param baseColor Base color for the skeleton.
 * @param shimmerColor Color for the shimmer gradient.
 * @param animationDurationMillis Duration of the shimmer animation.
 * @param gradientWidthRatio Relative width of the gradient span to the skeleton width.
 * @param modifier Modifier for the skeleton layout. height should be defined by each usage
 */
@Composable
fun Skeleton(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(MaterialTheme.radius.md),
    baseColor: Color = MaterialTheme.styles.muted,
    shimmerColor: Color = MaterialTheme.styles.muted.copy(alpha = 0.5f),
    animationDurationMillis: Int = 1500,
    gradientWidthRatio: Float = 0.5f,
) {
    // Measured size stays zero until first layout, so the first frame animates over a zero range.
    val size = remember { mutableStateOf(IntSize.Zero) }
    val infiniteTransition = rememberInfiniteTransition(label = "shimmerTransition")
    // The sweep runs from -(1+ratio)*width to (1+ratio)*width so the band starts and ends
    // off-screen. For example, width 200 and ratio 0.5 give -300 to 300.
    val startOffsetX = infiniteTransition.animateFloat(
        initialValue = -1 * (1f + gradientWidthRatio) * size.value.width,
        targetValue = (1f + gradientWidthRatio) * size.value.width,
        animationSpec = infiniteRepeatable(
            animation = tween(animationDurationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "xShimmerTranslate"
    )

    // The band spans width*ratio across and the full height down, making it diagonal. For example,
    // width 200 and ratio 0.5 give a 100 px band.
    val brush = Brush.linearGradient(
        colors = listOf(baseColor, shimmerColor, baseColor),
        start = Offset(
            startOffsetX.value,
            0f
        ),
        end = Offset(
            startOffsetX.value + size.value.width * gradientWidthRatio,
            size.value.height.toFloat()
        )
    )

    // Each positioning writes the size, which sets the animation range on the next recomposition.
    Box(
        modifier = modifier
            .onGloballyPositioned { coordinates -> size.value = coordinates.size }
            .background(brush = brush, shape = shape)
    )
}
