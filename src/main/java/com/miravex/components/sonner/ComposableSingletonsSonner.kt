/*
 * Holds one composable lambda, created once, that draws a Close icon inside a row, labelled with
 * the theme's close string.
 */
package com.miravex.components.sonner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.miravex.themes.komoStrings

internal object ComposableSingletonsSonner {
    @JvmField
    val closeIcon: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = MaterialTheme.komoStrings.close
        )
    }
}
