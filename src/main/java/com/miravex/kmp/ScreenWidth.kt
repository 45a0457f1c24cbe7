package com.miravex.kmp

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The current screen width (Android: the configuration's screenWidthDp). */
@Composable
fun getScreenWidth(): Dp = LocalConfiguration.current.screenWidthDp.dp
