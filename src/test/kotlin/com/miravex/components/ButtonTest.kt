/*
 * Checks Button behaviour in two tests. The first clicks a Button for every variant and size
 * combination plus an IconButton, recording each click label in order. The second shows that
 * disabled and loading buttons report as not enabled and a loading button exposes an indeterminate
 * progress indicator. An ordinary button still takes its click.
 */
package com.miravex.components

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ButtonTest {
    @get:Rule val rule = createComposeRule()

    @Test fun everyVariantAndSizeClicks() {
        val clicks = mutableListOf<String>()
        rule.setKomo {
            // The vertical scroll gives the column a scrollable parent, which performScrollTo
            // needs to bring lower buttons on screen.
            androidx.compose.foundation.layout.Column(Modifier.verticalScroll(rememberScrollState())) {
                ButtonVariant.entries.forEach { v ->
                    ButtonSize.entries.forEach { s -> Button(onClick = { clicks += "$v/$s" }, variant = v, size = s) { Text("$v/$s") } }
                }
                IconButton(onClick = { clicks += "icon" }) { Text("icon") }
            }
        }
        ButtonVariant.entries.forEach { v -> ButtonSize.entries.forEach { s -> rule.onNodeWithText("$v/$s").performScrollTo().performClick() } }
        rule.onNodeWithText("icon").performScrollTo().performClick()
        // Expects one click per variant×size pair plus one for the icon; for example, 4 variants
        // and 3 sizes would give 13.
        assertEquals(ButtonVariant.entries.size * ButtonSize.entries.size + 1, clicks.size)
        assertEquals("icon", clicks.last())
    }

    @Test fun disabledAndLoadingTakeNoClick() {
        var clicks = 0
        rule.setKomo {
            androidx.compose.foundation.layout.Column {
                Button(onClick = { clicks++ }, enabled = false) { Text("off") }
                Button(onClick = { clicks++ }, loading = true) { Text("busy") }
                Button(onClick = { clicks++ }) { Text("on") }
            }
        }
        rule.onNodeWithText("off").assertIsNotEnabled()
        // The loading button is located by its "Loading" state description rather than by its
        // text.
        val busy = rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Loading"))
        busy.assertIsNotEnabled()
        // A loading button must also expose an indeterminate progress range.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate))
            .assertExists()
        rule.onNodeWithText("on").assertIsEnabled().performClick()
        // Only the enabled button was clicked, so the counter must be exactly 1.
        assertEquals(1, clicks)
    }
}
