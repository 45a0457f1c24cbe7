/*
 * Two media variants for an empty state, with Default declared first.
 */
package com.miravex.components

/**
 * 空状态媒体变体。
 */
enum class EmptyMediaVariant {
    Default,
    Icon,
}
