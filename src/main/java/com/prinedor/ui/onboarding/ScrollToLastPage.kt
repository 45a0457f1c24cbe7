package com.prinedor.ui.onboarding

import androidx.compose.foundation.pager.PagerState

// Index 3 is the last onboarding page.
internal suspend fun scrollToLastPage(pagerState: PagerState) {
    // Suspends until the animation ends; cancelling the caller's coroutine stops the scroll.
    pagerState.animateScrollToPage(3)
}
