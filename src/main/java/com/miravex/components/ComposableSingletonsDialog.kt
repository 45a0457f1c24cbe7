package com.miravex.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$DialogKt` {
  /**
   * Empty ColumnScope content that emits nothing when invoked.
   */
  internal val `lambda$-1527012257`: @Composable ColumnScope.() -> Unit = {
    }
}
