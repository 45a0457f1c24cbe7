/*
 * Lists the two alert appearance options, Default and Destructive.
 */
package com.miravex.components

enum class AlertVariant {
    Default,
    Destructive,
}
