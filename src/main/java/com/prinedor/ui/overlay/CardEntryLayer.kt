/*
 * Wraps cardEntryLayer as a graphics-layer block. The entry flag, the start offset and three
 * Animatables are captured once, and the layer scope is supplied on each draw.
 */
package com.prinedor.ui.overlay

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * The Animatables are held as objects, so their values can change between calls. visible and
 * offsetY stay as captured.
 */
internal class CardEntryLayer(private val visible: Boolean, private val alpha: Animatable<Float, AnimationVector1D>, private val scale: Animatable<Float, AnimationVector1D>, private val offsetY: Float, private val offset: Animatable<Float, AnimationVector1D>) : (GraphicsLayerScope) -> Unit {
    /**
     * Because the Animatable values are read inside this block, the layer is redrawn as they
     * animate.
     */
    override fun invoke(layer: GraphicsLayerScope) = cardEntryLayer(visible, alpha, scale, offsetY, offset, layer)
}
