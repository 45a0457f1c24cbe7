package com.miravex.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$SpinnerKt` {
  /**
   * Empty content; invoking it emits no UI.
   */
  internal val `lambda$507063836`: @Composable () -> Unit = {
    }
}
