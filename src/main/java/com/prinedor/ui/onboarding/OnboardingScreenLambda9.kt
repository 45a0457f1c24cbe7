package com.prinedor.ui.onboarding

import androidx.compose.runtime.Composer

class OnboardingScreenLambda9(
    val flag0: Boolean,
    val flag1: Boolean,
    val flag2: Boolean,
    val flag3: Boolean,
    val flag4: Boolean,
    val action0: () -> Unit,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val count: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Captured fields pass through unchanged; callers supply a Composer and an Int, and other
     * types throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any = onboardingScreenBody(
        flag0, flag1, flag2, flag3, flag4, action0, action1, action2, action3, action4, count,
        p1 as Composer,
        p2 as Int
    )
}
