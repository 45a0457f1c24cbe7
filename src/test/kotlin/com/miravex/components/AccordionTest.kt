/*
 * Exercises Accordion over two items in three modes, finding parts by their text. Single-item mode
 * opens one item at a time and reports each change. The default mode lets several items stay open.
 * In controlled mode the caller's openItems set alone decides which bodies appear, and clicks only
 * produce requests.
 */
package com.miravex.components

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccordionTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Each id feeds both labels, so clicking "head b" toggles the body whose text is "body b".
     */
    private val items = listOf("a", "b").map { id -> AccordionItemData(id, { Text("head $id") }, { Text("body $id") }) }

    @Test fun singleModeKeepsOneOpenAndReports() {
        val changes = mutableListOf<Set<String>>()
        rule.setKomo { Accordion(items, defaultOpenItemId = "a", singleItemExpand = true, onOpenChange = { changes += it }) }
        rule.onNodeWithText("body a").assertExists()
        rule.onNodeWithText("head b").performClick()
        rule.onNodeWithText("body b").assertExists()
        rule.onNodeWithText("body a").assertDoesNotExist()
        rule.onNodeWithText("head b").performClick()
        rule.onNodeWithText("body b").assertDoesNotExist()
        // The default-open "a" is never reported, only clicks are. The log therefore holds {b}
        // after the first click and an empty set after b is closed again.
        assertEquals(listOf(setOf("b"), emptySet<String>()), changes)
    }

    @Test fun multipleModeOpensSeveral() {
        rule.setKomo { Accordion(items) }
        rule.onNodeWithText("head a").performClick()
        rule.onNodeWithText("head b").performClick()
        rule.onNodeWithText("body a").assertExists()
        rule.onNodeWithText("body b").assertExists()
    }

    @Test fun controlledShowsOnlyWhatTheCallerPasses() {
        var open by mutableStateOf(setOf("a"))
        val asked = mutableListOf<Set<String>>()
        rule.setKomo { Accordion(items, openItems = open, onOpenChange = { asked += it }) }
        rule.onNodeWithText("head b").performClick()
        rule.onNodeWithText("body b").assertDoesNotExist()
        assertEquals(listOf(setOf("a", "b")), asked)
        // The click only asked for {a, b}; feeding that set back through the mutable state is what
        // makes body b appear.
        open = asked.last()
        rule.onNodeWithText("body b").assertExists()
    }
}
