package com.prinedor.ui.components

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Durations are in milliseconds and scales are fractions of full size, so PressScale 0.97 shrinks
 * content by 3%.
 */
object MotionTokens {
    // UI feedback — fast
    const val FadeMs = 180
    const val PressMs = 120
    const val PressReleaseMs = 100

    // Entry animation
    const val EnterScale = 0.96f
    const val SlideUpDp = 12
    const val OnboardingMs = 500

    // Switch / dialog transitions
    const val SwitchMs = 180
    const val DialogMs = 240
    const val ColorMs = 150

    // Interaction scale targets
    const val PressScale = 0.97f

    // Stagger delay
    const val StaggerMs = 40

    // Ease-out curve (fast start, soft finish)
    val easeOut = CubicBezierEasing(0.23f, 1f, 0.32f, 1f)
}
