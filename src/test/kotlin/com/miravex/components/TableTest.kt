/*
 * Exercises DataTable through what it shows and reports: header clicks that cycle sorting, page
 * buttons and checkboxes that drive paging and selection, and an empty list with a custom
 * pagination slot. Each test composes one table through setKomo and records its callbacks into
 * plain lists. shown() reads the visible name cells back in screen order, so the tests compare
 * what the user sees rather than the order of the semantics tree.
 */
package com.miravex.components

import androidx.compose.material3.Text
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TableTest {
    @get:Rule val rule = createComposeRule()

    private data class Item(val name: String, val qty: Int)

    /**
     * Names start out of alphabetical order, so any sort changes what is shown; qty is the
     * original index (c=0, a=1, e=2, b=3, d=4, g=5, f=6).
     */
    private val items = listOf("c", "a", "e", "b", "d", "g", "f").mapIndexed { i, n -> Item(n, i) }
    /**
     * Only the name column is sortable and has a comparator. The qty column keeps the defaults,
     * and the sort test expects those to leave its header without a click action.
     */
    private val columns = listOf(
        DataTableColumn<Item>("name", "Name", 100.dp, sortable = true, comparator = compareBy { it.name }) { Text("n-${it.name}") },
        DataTableColumn<Item>("qty", "Qty", 80.dp) { Text("q-${it.qty}") },
    )

    /**
     * Finds every cell whose text contains "n-", orders the cells by their top edge and strips the
     * prefix. For the unsorted table this gives [c, a, e, b, d, g, f].
     */
    private fun shown() = rule.onAllNodesWithText("n-", substring = true).fetchSemanticsNodes()
        .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].first().text.removePrefix("n-") }

    /** The default pagination's icon buttons: buttons without text, previous then next. */
    private val pageButtons = SemanticsMatcher("page button") {
        // Requiring the Text property to be absent, not merely empty, keeps any button that
        // carries a label out of the match.
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null
    }

    @Test fun sortCyclesOnSortableColumnsOnly() {
        val sorts = mutableListOf<SortState>()
        // A pageSize of 10 is larger than the 7 items, so every row sits on one page and shown()
        // sees the whole sort order.
        rule.setKomo { DataTable(items, columns, rowKey = { it.name }, pageSize = 10, onSortChange = { sorts += it }) }
        assertEquals(listOf("c", "a", "e", "b", "d", "g", "f"), shown())
        rule.onNodeWithText("Name").performClick()
        assertEquals(listOf("a", "b", "c", "d", "e", "f", "g"), shown())
        rule.onNodeWithText("Name").performClick()
        assertEquals(listOf("g", "f", "e", "d", "c", "b", "a"), shown())
        rule.onNodeWithText("Name").performClick()
        assertEquals(listOf("c", "a", "e", "b", "d", "g", "f"), shown())
        // Three clicks on the same sortable header step ASC, DESC, NONE. The third click restores
        // the input order, as the assertion just above checks.
        assertEquals(listOf(SortDirection.ASC, SortDirection.DESC, SortDirection.NONE), sorts.map { it.direction })
        rule.onNodeWithText("Qty").assertHasNoClickAction()
    }

    @Test fun paginationAndSelection() {
        val selections = mutableListOf<Set<Any>>()
        rule.setKomo {
            // Seven items at 3 per page give 3 pages. Page 2 holds input positions 3 to 5, which
            // are b, d and g.
            DataTable(items, columns, rowKey = { it.name }, pageSize = 3, enableSelection = true, onSelectionChange = { selections += it })
        }
        rule.onNodeWithText("Page 1 of 3").assertExists()
        rule.onAllNodes(pageButtons)[1].performClick()
        rule.onNodeWithText("Page 2 of 3").assertExists()
        assertEquals(listOf("b", "d", "g"), shown())
        // The header box selects the whole page, a row box one row.
        rule.onAllNodes(isToggleable())[0].performClick()
        // The header box selected all 3 rows of page 2, out of 7 rows in total.
        rule.onNodeWithText("3 of 7 row(s) selected.").assertExists()
        // Toggleable index 1 is the first row's box (b), so clicking it clears b and leaves d and
        // g.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("2 of 7 row(s) selected.").assertExists()
        // Each callback receives the whole current set of row keys, and rowKey makes those keys
        // the names.
        assertEquals(listOf(setOf<Any>("b", "d", "g"), setOf<Any>("d", "g")), selections)
        rule.onAllNodes(pageButtons)[0].performClick()
        rule.onNodeWithText("Page 1 of 3").assertExists()
    }

    @Test fun emptyTableAndCustomPagination() {
        rule.setKomo {
            // page is zero-based, so the empty table's first page prints as 1. A list with no rows
            // still reports a pageCount of 1.
            DataTable(emptyList(), columns, rowKey = { it.name }, pagination = { Text("custom ${page + 1}/$pageCount") })
        }
        rule.onNodeWithText("No results.").assertExists()
        rule.onNodeWithText("custom 1/1").assertExists()
    }
}
