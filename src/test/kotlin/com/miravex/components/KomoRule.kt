package com.miravex.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.miravex.themes.KomoTheme

/** Composes [content] in the light Komo theme. */
fun ComposeContentTestRule.setKomo(content: @Composable () -> Unit) =
    setContent { KomoTheme(darkTheme = false, content = content) }
