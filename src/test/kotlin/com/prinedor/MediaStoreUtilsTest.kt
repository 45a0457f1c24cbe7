/*
 * Checks MediaStoreUtils against the media entries registered through MediaStoreStub. It covers
 * looking an image up by file path, reading its bytes through the content resolver, and deleting
 * it. Native graphics mode lets BitmapFactory decode the PNG. The test also shows that deletion
 * touches only the named file, and that a second delete of the same path returns false.
 */
package com.prinedor

import android.graphics.BitmapFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.util.MediaStoreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import stubs.MediaStoreStub

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaStoreUtilsTest {
    private val app = ApplicationProvider.getApplicationContext<ShotsApp>()

    @Test fun findsAnImageByPathAndDeletesIt() {
        MediaStoreStub.install()
        val a = image(app, "Screenshots/a.png")
        val b = image(app, "Screenshots/b.png")
        val uriA = MediaStoreStub.add(app, a)
        MediaStoreStub.add(app, b)
        assertEquals(uriA, MediaStoreUtils.getUriForScreenshot(app, a.path))
        // A path with no registered entry resolves to null, not to an error.
        assertNull(MediaStoreUtils.getUriForScreenshot(app, "/nowhere.png"))
        // Decoding a bitmap from the Uri proves the entry serves the real PNG bytes.
        assertNotNull(app.contentResolver.openInputStream(uriA)!!.use { BitmapFactory.decodeStream(it) })
        assertTrue(MediaStoreUtils.deleteScreenshot(app, a.path))
        assertFalse(a.exists())
        // After the delete, the path no longer resolves, so deleting it again finds nothing and
        // returns false.
        assertNull(MediaStoreUtils.getUriForScreenshot(app, a.path))
        assertFalse(MediaStoreUtils.deleteScreenshot(app, a.path))
        // Deleting a must leave the other registered file untouched.
        assertTrue(b.exists())
    }
}
