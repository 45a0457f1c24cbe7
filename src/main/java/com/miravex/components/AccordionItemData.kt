package com.miravex.components

import androidx.compose.runtime.Composable

/** One accordion section: its [id] (the key in the open set), header and content. */
data class AccordionItemData(
    val id: String,
    val header: @Composable () -> Unit,
    val content: @Composable () -> Unit,
)
