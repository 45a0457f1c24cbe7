package com.miravex.components

import androidx.compose.runtime.Composable

public object ComposableSingletonsInputOTP {
  /**
   * Renders one InputOTPSeparator with its default arguments.
   */
  internal val `lambda$1578513064`: @Composable () -> Unit = {
      InputOTPSeparator()
    }
}
