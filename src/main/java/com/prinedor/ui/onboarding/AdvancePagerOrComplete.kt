/*
 * Steps a pager forward one animated page, or reports completion instead.
 */
package com.prinedor.ui.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun advancePagerOrComplete(
    pagerState: PagerState,
    onComplete: () -> Unit,
) {
    // For example, page 2 scrolls to page 3, while page 3 or any later page calls onComplete.
    if (pagerState.currentPage < 3) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    } else {
        onComplete()
    }
}
