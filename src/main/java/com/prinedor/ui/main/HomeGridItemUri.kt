/*
 * Resolves a screenshot's Uri by handing its path to MediaStoreUtils and passing on that call's
 * nullable result.
 */
package com.prinedor.ui.main

import android.content.Context
import android.net.Uri
import com.prinedor.data.Screenshot
import com.prinedor.util.MediaStoreUtils

suspend fun homeGridItemUri(
    context: Context,
    screenshot: Screenshot
): Uri? = MediaStoreUtils.getUriForScreenshot(context, screenshot.path)
