/*
 * Lists the six button appearance options, from Default through Link.
 */
package com.miravex.components

enum class ButtonVariant {
    Default,
    Destructive,
    Outline,
    Secondary,
    Ghost,
    Link
}
