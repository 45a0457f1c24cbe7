/*
 * Lists the six button size options, including Icon and IconSm.
 */
package com.miravex.components

enum class ButtonSize {
    Default,
    Sm,
    Xs,
    Lg,
    Icon,
    IconSm
}
