/*
 * Runs the whole app inside a Robolectric test and produces a text dump and a PNG of one screen.
 * launch reads its settings from system properties, registers MediaStoreStub, and fills the
 * database and the media table from a folder before it starts MainActivity. The order matters:
 * preferences and rows are written first so the first screen already sees them, and any tab click
 * or new-screenshot overlay comes before the capture. The last root node counts as the screen, so
 * an overlay started on top is the one captured.
 */
package com.prinedor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.prinedor.data.Screenshot
import com.prinedor.service.ScreenshotService
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.MediaStoreStub
import java.io.File

/**
 * Not a test (no *Test name): starts the real ShotsApp and MainActivity under Robolectric, with
 * the media stand-in serving the images of -Dshots.images=DIR (each stored as a kept
 * screenshot), prints what the screen shows and writes a PNG of it (-Dlauncher.out).
 * -Dshots.firstLaunch=true starts at onboarding; -Dshots.tab=History|Settings opens that tab;
 * -Dshots.new=FILE copies FILE into DIR/Screenshots as a new screenshot, and the overlay it brings
 * up is printed and drawn instead.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShotsLauncher {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun launch() {
        // Applied before anything launches, so MainActivity starts in this configuration; a blank
        // or absent property keeps the default.
        System.getProperty("launcher.qualifiers")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers(it) }
        val app = ApplicationProvider.getApplicationContext<ShotsApp>()
        MediaStoreStub.install()
        // A missing or blank property fails the run at once with an IllegalStateException from
        // error.
        val dir = File(System.getProperty("shots.images")?.takeIf { it.isNotBlank() } ?: error("give -Dshots.images=DIR")).absoluteFile
        runBlocking {
            // Any value other than the exact string true marks onboarding as done.
            if (System.getProperty("shots.firstLaunch") != "true") app.preferences.setOnboardingDone(true)
            // Only regular files with these extensions, matched case-insensitively, are loaded, in
            // name order so media ids follow file names; a folder that is missing or unreadable
            // gives null and loads nothing.
            dir.listFiles { f -> f.isFile && f.extension.lowercase() in setOf("png", "jpg", "jpeg", "webp") }
                ?.sortedBy { it.name }
                ?.forEach { f ->
                    MediaStoreStub.add(app, f)
                    // Each file gets both a media row and a database row, with the file's
                    // modification time and length.
                    app.database.screenshotDao().insert(Screenshot(path = f.path, createdAt = f.lastModified(), status = "kept", fileSize = f.length()))
                }
        }
        // Robolectric's native graphics looks up its JNI classes on the first decode of a file, and can abort the VM when
        // that is a Home thumbnail on a background thread (cancelled by a tab click, say); a device has them ready, so decode one here.
        image(app, "first.png").let { BitmapFactory.decodeFile(it.path); it.delete() }
        ActivityScenario.launch(MainActivity::class.java)
        System.getProperty("shots.tab")?.takeIf { it.isNotBlank() }?.let { rule.onNodeWithText(it).performClick() }
        System.getProperty("shots.new")?.takeIf { it.isNotBlank() }?.let { newShot ->
            Robolectric.buildService(ScreenshotService::class.java).create()
            // DIR/Screenshots is created if needed, and an existing file of the same name is
            // overwritten.
            val target = File(dir, "Screenshots/" + File(newShot).name).apply { parentFile!!.mkdirs() }
            File(newShot).copyTo(target, overwrite = true)
            MediaStoreStub.add(app, target)
            // Polls up to 100 times, idling the main looper and sleeping 50 ms between tries,
            // which gives the service about five seconds to start an activity; the first intent
            // found ends the loop.
            val started = (1..100).firstNotNullOfOrNull {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
            } ?: error("no overlay came up for $target")
            // Robolectric only records started activities, so the captured intent is launched here
            // by hand.
            ActivityScenario.launch<androidx.activity.ComponentActivity>(started)
        }
        // Waits up to 5,000 ms for any root node; a lookup that throws while nothing is composed
        // counts as not ready.
        rule.waitUntil(5_000) { runCatching { rule.onAllNodes(isRoot()).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        Thread.sleep(2000)
        rule.waitForIdle()
        val screen = rule.onAllNodes(isRoot()).onLast()
        println(screen.printToString())
        // Without the property, the path is target/screenshots/shots.png, relative to the working
        // directory.
        val out = File(System.getProperty("launcher.out", "target/screenshots/shots.png")).absoluteFile
        out.parentFile.mkdirs()
        // PNG is lossless and ignores the quality value, so the capture is written pixel for
        // pixel.
        out.outputStream().use { screen.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("ShotsLauncher: wrote ${out.path}")
    }
}
