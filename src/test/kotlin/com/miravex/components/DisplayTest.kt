/*
 * Composes Alert, Badge, Card, Skeleton and Progress in the light theme. It checks their texts and
 * descriptions, reads the centre pixel of tagged nodes against LightStyles colours, and matches
 * the clamped progress values in semantics.
 */
package com.miravex.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.themes.LightStyles
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DisplayTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Reads the centre pixel of the tagged node's capture, which is away from rounded corners and
     * borders.
     */
    private fun centre(tag: String) =
        rule.onNodeWithTag(tag).captureToImage().asAndroidBitmap().let { it.getPixel(it.width / 2, it.height / 2) }

    @Test fun alertsBadgesCardAndSkeletonShowInTheirColours() {
        rule.setKomo {
            Column {
                Alert(title = { Text("Saved") }, description = { Text("All good") })
                Alert(variant = AlertVariant.Destructive, title = { Text("Failed") }, description = { Text("Try again") })
                Badge(contentDescription = "count") { Text("3") }
                // A 12 dp badge with no content shows only its fill at the centre.
                Badge(Modifier.size(12.dp).testTag("dot"), variant = BadgeVariant.Destructive)
                Card(Modifier.size(40.dp).testTag("card")) {}
                Skeleton(Modifier.size(40.dp).testTag("skeleton"))
            }
        }
        listOf("Saved", "All good", "Failed", "Try again", "3").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("count").assertExists()
        // LightStyles is the reference because setKomo always composes in the light theme.
        assertEquals(LightStyles.destructive.toArgb(), centre("dot"))
        assertEquals(LightStyles.card.toArgb(), centre("card"))
        // The skeleton is only checked for presence, not colour.
        rule.onNodeWithTag("skeleton").assertExists()
    }

    @Test fun progressClampsItsValue() {
        // The values clamp into 0..1: 1.3 becomes 1, -0.2 becomes 0, and 0.65 is kept.
        rule.setKomo { Column { Progress(1.3f); Progress(-0.2f); Progress(0.65f) } }
        listOf(1f, 0f, 0.65f).forEach {
            // The range info must match exactly, value and 0..1 bounds together.
            rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo(it, 0f..1f)))
                .assertExists()
        }
    }
}
