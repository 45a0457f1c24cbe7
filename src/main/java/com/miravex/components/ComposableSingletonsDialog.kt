/*
 * Holds a single shared ColumnScope composable lambda that draws nothing.
 */
package com.miravex.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDialog {
  /**
   * Empty body, so invoking it emits no UI.
   */
  internal val emptyContent: @Composable ColumnScope.() -> Unit = {
    }
}
