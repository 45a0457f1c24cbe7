package com.prinedor.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** A screenshot's place in the media provider, found by its file path. */
object MediaStoreUtils {
    /** The content Uri of the image stored at [path], or null when the provider has none. */
    fun getUriForScreenshot(context: Context, path: String): Uri? {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        context.contentResolver.query(
            images, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.DATA} = ?", arrayOf(path), null,
        )?.use { c ->
            if (c.moveToFirst()) return ContentUris.withAppendedId(images, c.getLong(0))
        }
        return null
    }

    /** Deletes the image at [path] through the provider; true when it was there to delete. */
    fun deleteScreenshot(context: Context, path: String): Boolean {
        val uri = getUriForScreenshot(context, path) ?: return false
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
