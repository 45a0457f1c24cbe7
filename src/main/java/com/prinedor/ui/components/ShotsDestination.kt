/*
 * Defines a fixed set of three destinations, whose declaration order sets their ordinals.
 */
package com.prinedor.ui.components

enum class ShotsDestination { Home, History, Settings }
