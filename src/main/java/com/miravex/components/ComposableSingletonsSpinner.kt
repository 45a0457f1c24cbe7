/*
 * Holds one shared composable lambda that emits no UI when invoked.
 */
package com.miravex.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSpinner {
  internal val emptyContent: @Composable () -> Unit = {
    }
}
