/*
 * Renders one history row by index, fading and sliding it in and handing the row itself to
 * ScreenshotItemContent. Visibility state is keyed on the item id and the filter's current value,
 * so changing the filter hides each row again and replays its delayed reveal. Callers invoke one
 * instance per index, which must lie within items.
 */
package com.prinedor.ui.history

import android.content.Context

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prinedor.ShotsApp
import com.prinedor.data.Screenshot
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.ui.components.MotionTokens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HistoryItemContent(
  private val items: List<Screenshot>,
  private val reducedList: Boolean,
  private val selectedFilter: MutableState<Int>,
  private val coroutineScope: CoroutineScope,
  private val context: Context,
  private val database: ScreenshotDatabase,
  private val app: ShotsApp,
) {
  @Composable
  operator fun invoke(index: Int) {
    val item = items[index]
    // Starts false so the enter animation has a hidden state to animate from, and a changed key
    // recreates it as false.
    var isVisible by remember(item.id, selectedFilter.value) { mutableStateOf(false) }
    // Restarts on the same keys as isVisible, so each reset is followed by a fresh reveal.
    LaunchedEffect(item.id, selectedFilter.value) {
      // Staggers the reveal by position unless the reduced list is shown
      if (!reducedList) {
        // Row 10 waits 10 × 30 = 300 ms, and no row waits longer.
        delay(index.coerceAtMost(10) * 30L)
      }
      isVisible = true
    }
    // A row counts as timed only with a positive fireAt, so pending or snoozed with fireAt 0 is
    // shown untimed.
    val isExpiring: Boolean = item.status == "pending" && item.fireAt > 0L
    val isSnoozed: Boolean = item.status == "snoozed" && item.fireAt > 0L
    val isExpiringOrSnoozed: Boolean = isExpiring || isSnoozed
    Box(modifier = Modifier) {
      // With the reduced list this is visible from the first frame, and the slide starts half the
      // row's height below its place.
      AnimatedVisibility(
        visible = isVisible || reducedList,
        enter = fadeIn(tween(200, easing = MotionTokens.easeOut)).plus(
          slideInVertically(animationSpec = tween(200, easing = MotionTokens.easeOut)) { it / 2 }
        ),
      ) {
        ScreenshotItemContent(
          screenshot = item,
          isTimed = isExpiringOrSnoozed,
          isSnoozed = isSnoozed,
          scope = coroutineScope,
          context = context,
          db = database,
          app = app,
        )
      }
    }
    Spacer(modifier = Modifier.height(8.dp))
  }
}
