/*
 * Looks up the media content Uri for a screenshot path; the result may be null.
 */
package com.prinedor.ui.overlay

import android.content.Context
import android.net.Uri
import com.prinedor.util.MediaStoreUtils

internal suspend fun screenshotUriLookup(context: Context, screenshotPath: String): Uri? =
    MediaStoreUtils.getUriForScreenshot(context, screenshotPath)
