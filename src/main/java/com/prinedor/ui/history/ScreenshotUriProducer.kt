/*
 * Resolves a screenshot's stored path to a Uri on the IO dispatcher for Compose's produceState,
 * writing the result, possibly null, into the produced state's value.
 */
package com.prinedor.ui.history

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.ProduceStateScope

import com.prinedor.data.Screenshot
import com.prinedor.util.MediaStoreUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScreenshotUriProducer(private val context: Context,
 private val screenshot: Screenshot) {
  suspend operator fun ProduceStateScope<Uri?>.invoke() {
    this.value = withContext(Dispatchers.IO) {
      MediaStoreUtils.getUriForScreenshot(context, screenshot.path)
    }
  }
}
