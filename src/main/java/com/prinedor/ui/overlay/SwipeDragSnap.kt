/*
 * Moves both drag offsets by the pointer delta without animation, so they follow the drag
 * directly.
 */
package com.prinedor.ui.overlay

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

private suspend fun swipeDragSnap(
    offX: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset,
    offY: Animatable<Float, AnimationVector1D>,
) {
    // For example, offX at 10 with a drag x of 5 snaps to 15.
    offX.snapTo(offX.value + dragAmount.x)
    offY.snapTo(offY.value + dragAmount.y)
}
