package com.miravex.components

/** Carousel layout orientation */
enum class CarouselOrientation {
    Horizontal,
    Vertical,
}
