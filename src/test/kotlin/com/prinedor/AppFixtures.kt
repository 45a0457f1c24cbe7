package com.prinedor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File

/** A small PNG at [relative] under the app's files folder. */
fun image(context: Context, relative: String, color: Int = Color.RED): File =
    File(context.filesDir, relative).apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
