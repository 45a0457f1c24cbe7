/*
 * Enumerates the four spinner variants a caller can choose between.
 */
package com.miravex.components

enum class SpinnerVariant { Circular, Bounce, Moon, Pulse }
