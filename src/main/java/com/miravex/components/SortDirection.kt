/*
 * Lists the three sort directions, with NONE used as SortState's default.
 */
package com.miravex.components

enum class SortDirection { NONE, ASC, DESC }
