/*
 * Names the two visual forms an input can take: outlined or underlined.
 */
package com.miravex.components

enum class InputVariant {
    Outlined,
    Underlined
}
