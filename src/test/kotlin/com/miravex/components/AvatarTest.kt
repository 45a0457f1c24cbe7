/*
 * Checks that Avatar shows its fallback text when it has no model. With an image file as its
 * model, the fallback text disappears and the content description stays available once loading is
 * done.
 */
package com.miravex.components

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest {
    @get:Rule val rule = createComposeRule()

    @Test fun fallbackWithoutModelAndImageFromAFile() {
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "face.png")
        // Writes an 8×8 PNG into the app cache directory, giving Avatar a real decodable file to
        // load.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.setKomo {
            Column {
                Avatar(model = null, fallbackText = "AB")
                Avatar(model = file, fallbackText = "CD", contentDescription = "face")
            }
        }
        rule.onNodeWithText("AB").assertExists()
        // Polls for up to 5 seconds until no "CD" text remains, meaning the loaded image has
        // replaced the fallback.
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("CD")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithContentDescription("face").assertExists()
    }
}
