package com.prinedor.ui.overlay

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.prinedor.ui.theme.ShotsColorScheme
import kotlinx.coroutines.CoroutineScope

/**
 * Plain values such as visible, offsetY, threshold, dragDistance and durationMillis are fixed when
 * this is built, so changing them needs a new instance. The Animatable and MutableState fields are
 * shared objects whose values can change between calls.
 */
internal class ShotCardContent(private val visible: Boolean, private val alpha: Animatable<Float, AnimationVector1D>, private val scale: Animatable<Float, AnimationVector1D>, private val offsetY: Float, private val offset: Animatable<Float, AnimationVector1D>, private val items: List<String>, private val view: View, private val scope: CoroutineScope, private val onDismiss: () -> Unit, private val onKeep: () -> Unit, private val threshold: Float, private val onSnooze: () -> Unit, private val onDelete: () -> Unit, private val pending: MutableState<ActionKind?>, private val confirming: MutableState<ActionKind?>, private val dragDistance: Float, private val durationMillis: Long, private val info: Triple<String, String, String>, private val colors: ShotsColorScheme, private val dark: Boolean, private val onOpen: () -> Unit, private val screenshotPath: String?, private val onClose: () -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = shotCardContent(visible, alpha, scale, offsetY, offset, items, view, scope, onDismiss, onKeep, threshold, onSnooze, onDelete, pending, confirming, dragDistance, durationMillis, info, colors, dark, onOpen, screenshotPath, onClose, composer, changed)
}
