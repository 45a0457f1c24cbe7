/*
 * Reports reduced motion when the system transition animation scale is zero.
 */
package com.prinedor.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun isReducedMotion(): Boolean {
    val context = LocalContext.current
    // Read once and cached; a missing setting falls back to 1f, and any exception yields false.
    return remember {
        try {
            val scale = android.provider.Settings.Global.getFloat(
                context.contentResolver, android.provider.Settings.Global.TRANSITION_ANIMATION_SCALE, 1f
            )
            scale == 0f
        } catch (e: Exception) { false }
    }
}
