package com.miravex.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import java.util.Comparator

/**
 * Column configuration for a [DataTable].
 *
 * @param T Row type.
 */
data class DataTableColumn<T>(
    val id: String,
    val header: String,
    val width: Dp,
    val sortable: Boolean = false,
    val comparator: Comparator<T>? = null,
    val headerContent: (@Composable RowScope.() -> Unit)? = null,
    val cell: @Composable RowScope.(T) -> Unit,
)
