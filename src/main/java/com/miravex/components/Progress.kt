package com.miravex.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * Komo Progress - Linear progress indicator
 * 
 * Features:
 * - Animated progress transitions
 * - Customizable colors and dimensions
 * - Full accessibility support
 * 
 * ```kotlin
 * Progress(
 *     progress = 0.65f,
 *     modifier = Modifier.fillMaxWidth()
 * )
 * ```
 * 
 * @param progress Current progress value (0.0 to 1.0)
 * @param modifier Modifier for the progress
 * @param height Height of the progress bar (default: 16.dp)
 * @param trackColor Background/track color (default: muted)
 * @param indicatorColor Progress fill color (default: primary)
 */
@Composable
fun Progress(
    progress: Float,
    modifier: Modifier = Modifier,
    height: Dp = 16.dp,
    trackColor: Color = MaterialTheme.styles.muted,
    indicatorColor: Color = MaterialTheme.styles.primary
) {
    val radius = MaterialTheme.radius
    // Clamping keeps the fill fraction within 0..1 for fillMaxWidth and the reported value in
    // range; for example 1.3 becomes 1.0 and -0.2 becomes 0.0.
    val clampedProgress = progress.coerceIn(0f, 1f)
    
    // Each change of target slides over 500 ms instead of jumping, and restarts from the current
    // animated value if the target changes mid-animation.
    val animatedProgress by animateFloatAsState(
        targetValue = clampedProgress,
        animationSpec = tween(durationMillis = 500),
        label = "progressAnimation"
    )
    
    Box(
        modifier = modifier
            .progressSemantics(clampedProgress)
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(radius.full))
            .background(trackColor)
    ) {
        // The fill takes a fraction of the track's width; 0.65 on a 200 dp track gives 130 dp.
        Box(
            modifier = Modifier
                .fillMaxWidth(fraction = animatedProgress)
                .height(height)
                .clip(RoundedCornerShape(radius.full))
                .background(indicatorColor)
        )
    }
}
