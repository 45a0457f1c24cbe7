package com.miravex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.miravex.components.Alert
import com.miravex.components.Badge
import com.miravex.components.Button
import com.miravex.components.ButtonVariant
import com.miravex.components.Card
import com.miravex.components.Checkbox
import com.miravex.components.Progress
import com.miravex.components.Slider
import com.miravex.components.Switch
import com.miravex.themes.KomoTheme
import com.miravex.themes.komoTypography
import com.miravex.themes.styles
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The Komo kit's example: a card of a few components on the theme background. */
@Composable
fun KomoExample() {
    var checked by remember { mutableStateOf(true) }
    var level by remember { mutableFloatStateOf(0.4f) }
    val styles = MaterialTheme.styles
    Column(
        Modifier.fillMaxSize().background(styles.background).padding(16.dp).testTag("komo-root"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Card {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Komo", style = MaterialTheme.komoTypography.titleLarge, color = styles.foreground)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { level = 1f }) { Text("Fill") }
                    Button(onClick = { level = 0f }, variant = ButtonVariant.Outline) { Text("Clear") }
                    Badge { Text("New") }
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Checkbox(checked, { checked = it })
                    Switch(checked, { checked = it })
                    Text(if (checked) "On" else "Off", color = styles.foreground)
                }
                Slider(level, { level = it })
                Progress(level)
            }
        }
        Alert(title = { Text("Heads up") }, description = { Text("Made with the Komo kit.") })
    }
}

/**
 * Not a test (no *Test name): renders [KomoExample] in a Robolectric activity and writes a PNG.
 *   mvn -q test -Dtest=KomoExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.out=target/komo.png
 * -Dkomo.dark=true draws the dark theme.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KomoExampleLauncher {
    @Test
    fun launch() {
        val out = File(System.getProperty("launcher.out", "target/screenshots/komo.png")).absoluteFile
        val dark = System.getProperty("komo.dark").toBoolean()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { KomoTheme(darkTheme = dark) { KomoExample() } }
        shadowOf(Looper.getMainLooper()).idle()
        val decor = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("KomoExampleLauncher: wrote ${out.path} (${bitmap.width}x${bitmap.height})")
    }
}
