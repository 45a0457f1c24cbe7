/*
 * Pairs a nullable column id with a direction; by default there is no column and the direction is
 * NONE.
 */
package com.miravex.components

data class SortState(val columnId: String? = null, val direction: SortDirection = SortDirection.NONE)
