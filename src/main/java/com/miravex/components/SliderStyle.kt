/*
 * Holds the four colours Slider uses for the thumb, its border and the track.
 */
package com.miravex.components

import androidx.compose.ui.graphics.Color

data class SliderStyle(
    val thumb: Color,
    val thumbBorder: Color,
    val track: Color,
    val activeTrack: Color,
)
