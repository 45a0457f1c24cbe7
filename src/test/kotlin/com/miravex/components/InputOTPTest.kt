/*
 * Types into InputOTP through its tagged node and reads back the value the onValueChange callback
 * stored in state. It checks that the numeric keyboard keeps only digits up to the length and that
 * text mode also keeps letters. It also checks the accessibility description of progress, the
 * error announcement and which separators are drawn.
 */
package com.miravex.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.layout.Box
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class InputOTPTest {
    @get:Rule val rule = createComposeRule()

    @Test fun numericInputKeepsDigitsUpToLength() {
        var code by mutableStateOf("")
        rule.setKomo {
            InputOTP(code, { code = it }, Modifier.testTag("otp"), length = 4, separatorIndices = setOf(1, 3),
                separator = { Box(Modifier.testTag("sep")) })
        }
        // Digits 1, 2, 3, 4 and 5 survive the filter, and the length cap of 4 cuts the value to
        // "1234".
        rule.onNodeWithTag("otp").performTextInput("1a2b345")
        assertEquals("1234", code)
        // The description reports the entered count against the length.
        rule.onNodeWithContentDescription("Verification code, 4 of 4 digits entered").assertExists()
        // Index 3 is the last slot, so only the separator after index 1 is drawn.
        rule.onAllNodesWithTag("sep", useUnmergedTree = true).fetchSemanticsNodes().let { assertEquals(1, it.size) }
    }

    @Test fun textKeyboardKeepsLettersAndErrorIsAnnounced() {
        var code by mutableStateOf("")
        rule.setKomo { InputOTP(code, { code = it }, Modifier.testTag("otp"), length = 3, isError = true, keyboardType = KeyboardType.Text) }
        // The text keyboard keeps letters and digits, and the cap of 3 cuts "ab12" to "ab1".
        rule.onNodeWithTag("otp").performTextInput("ab12")
        assertEquals("ab1", code)
        // isError exposes this message through the Error semantics property.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Error, "Invalid verification code")).assertExists()
    }
}
