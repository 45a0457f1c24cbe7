/*
 * Holds one shared composable lambda that draws the Material default search icon, kept in an
 * object so every reference reuses the same instance.
 */
package com.miravex.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

public object ComposableSingletonsCombobox {
  /**
   * The contentDescription gives accessibility services a label for the icon.
   */
  internal val searchIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Search, contentDescription = "search"
      )
    }
}
