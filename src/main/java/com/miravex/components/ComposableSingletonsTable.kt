/*
 * Holds shared composable lambdas for table pagination: two RowScope labels showing the previous
 * and next strings from MaterialTheme.komoStrings, and a PaginationScope lambda that draws
 * DefaultPagination.
 */
package com.miravex.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.miravex.themes.komoStrings

public object ComposableSingletonsTable {
  /**
   * The string is read during composition, so it follows whatever komoStrings the current theme
   * provides.
   */
  internal val previousLabel: @Composable RowScope.() -> Unit = {
      Text(text = MaterialTheme.komoStrings.previous)
    }

  internal val nextLabel: @Composable RowScope.() -> Unit = {
      Text(text = MaterialTheme.komoStrings.next)
    }

  /**
   * The PaginationScope receiver makes that scope available to DefaultPagination.
   */
  internal val defaultPagination: @Composable PaginationScope.() -> Unit = {
      DefaultPagination()
    }
}
