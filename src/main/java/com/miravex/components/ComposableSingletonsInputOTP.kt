/*
 * Holds one shared composable lambda that draws InputOTPSeparator with its default arguments.
 */
package com.miravex.components

import androidx.compose.runtime.Composable

public object ComposableSingletonsInputOTP {
  internal val separator: @Composable () -> Unit = {
      InputOTPSeparator()
    }
}
