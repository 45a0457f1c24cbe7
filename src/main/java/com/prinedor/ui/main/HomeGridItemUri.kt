package com.prinedor.ui.main

import com.prinedor.util.MediaStoreUtils

/**
 * Suspends; a null result must be handled as no viewable URI.
 */
suspend fun homeGridItemUri(
    context: android.content.Context,
    screenshot: com.prinedor.data.Screenshot
): android.net.Uri? = MediaStoreUtils.getUriForScreenshot(context, screenshot.path)
