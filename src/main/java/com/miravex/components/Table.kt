/*
 * Builds a bordered, horizontally scrollable table from composable building blocks, plus a generic
 * DataTable that adds sorting, row selection and pagination over a list of items. DataTable keeps
 * its own sort, selection and page state, but sort and selection give way to caller-supplied
 * values when those are non-null. Each recomposition sorts the items, then slices out the current
 * page, then renders a header row, one row per item and a footer. The footer shows the selection
 * count, a page indicator and a pagination slot. Every row is given the same summed width, so
 * columns line up inside the shared horizontal scroll.
 */
package com.miravex.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.miravex.themes.komoStrings
import com.miravex.themes.radius
import com.miravex.themes.styles
import com.miravex.utils.komoClickable

/**
 * Clipping comes before the border and the scroll in the modifier chain, so scrolled content is
 * cut to the rounded corners and the 1dp border is drawn over it.
 */
@Composable
public fun Table(
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    content: @Composable ColumnScope.() -> Unit,
) {
    val styles = MaterialTheme.styles
    val radius = MaterialTheme.radius

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(radius.md))
            .border(1.dp, styles.border, RoundedCornerShape(radius.md))
            .horizontalScroll(scrollState),
        content = content,
    )
}

@Composable
public fun TableHeader(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = Column(modifier = modifier, content = content)

@Composable
public fun TableBody(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = Column(modifier = modifier, content = content)

/**
 * Fills the footer with the muted color and draws a square-cornered 1dp border around it.
 */
@Composable
public fun TableFooter(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val styles = MaterialTheme.styles

    Column(
        modifier = modifier
            .background(styles.muted)
            .border(1.dp, styles.border, RoundedCornerShape(0.dp)),
        content = content,
    )
}

/**
 * Selected rows use the muted background instead of the card color. The row is clickable only when
 * onClick is non-null. The bottom divider can be turned off so the last row does not double up
 * with the table border.
 */
@Composable
public fun TableRow(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    selected: Boolean = false,
    showBottomBorder: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val styles = MaterialTheme.styles
    val background = if (selected) styles.muted else styles.card

    Row(
        modifier = modifier
            .background(background)
            .then(
                if (onClick != null) {
                    // Passes "Selected" as the label only for selected rows; unselected rows pass
                    // null.
                    Modifier.komoClickable(
                        onClick = onClick,
                        role = Role.Button,
                        label = if (selected) "Selected" else null,
                    )
                } else {
                    Modifier
                },
            )
            .then(
                if (showBottomBorder) {
                    Modifier.bottomBorder(styles.border)
                } else {
                    Modifier
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * Header cells have a fixed 40dp height, so the header row does not grow with its content.
 */
@Composable
public fun TableHead(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) = Row(
    modifier = modifier
        .height(40.dp)
        .padding(horizontal = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
)

@Composable
public fun TableCell(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) = Row(
    modifier = modifier.padding(8.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
)

@Composable
public fun TableCaption(
    text: String,
    modifier: Modifier = Modifier,
) {
    val styles = MaterialTheme.styles

    Text(
        text = text,
        modifier = modifier.padding(top = 8.dp),
        color = styles.mutedForeground,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Sort and selection each follow the same pattern: a non-null sort or selectedKeys argument wins
 * over the internal state. Every change is sent to the optional callback and is stored internally
 * only while no external value is given. The page is always internal and is exposed to the
 * pagination slot through PaginationScope.
 */
@Composable
public fun <T> DataTable(
    items: List<T>,
    columns: List<DataTableColumn<T>>,
    rowKey: (T) -> Any,
    modifier: Modifier = Modifier,
    enableSelection: Boolean = false,
    selectionColumnWidth: Dp = 48.dp,
    pageSize: Int = 10,
    initialSort: SortState = SortState(),
    sort: SortState? = null,
    selectedKeys: Set<Any>? = null,
    onSortChange: ((SortState) -> Unit)? = null,
    onSelectionChange: ((Set<Any>) -> Unit)? = null,
    onRowClick: ((T) -> Unit)? = null,
    caption: String? = null,
    pagination: @Composable PaginationScope.() -> Unit = { DefaultPagination() },
) {
    val styles = MaterialTheme.styles

    var internalSort by remember { mutableStateOf(initialSort) }
    val activeSort = sort ?: internalSort
    // Remembered with sort and onSortChange as keys because the lambda captures both. If sort
    // switches between null and non-null, the rebuilt lambda starts or stops writing internalSort.
    val updateSort = remember(sort, onSortChange) {
        { next: SortState ->
            if (sort == null) internalSort = next
            onSortChange?.invoke(next)
        }
    }

    var internalSelection by remember { mutableStateOf<Set<Any>>(emptySet()) }
    val activeSelection = selectedKeys ?: internalSelection
    // Keyed the same way as updateSort, so it writes internalSelection only while selectedKeys is
    // null.
    val updateSelection = remember(selectedKeys, onSelectionChange) {
        { next: Set<Any> ->
            if (selectedKeys == null) internalSelection = next
            onSelectionChange?.invoke(next)
        }
    }

    // Returns the original list when no column has the active id, when that column has no
    // comparator, or when the direction is NONE. Descending order uses the reversed comparator
    // instead of reversing the sorted list.
    val sortedItems = remember(items, activeSort, columns) {
        val comparator = columns.firstOrNull { it.id == activeSort.columnId }?.comparator
        if (comparator == null || activeSort.direction == SortDirection.NONE) {
            items
        } else if (activeSort.direction == SortDirection.ASC) {
            items.sortedWith(comparator)
        } else {
            items.sortedWith(comparator.reversed())
        }
    }

    // Ceiling division: 23 items with pageSize 10 gives (23 + 9) / 10 = 3 pages. An empty list
    // still counts as 1 page, so the range 0..totalPages - 1 below is never empty.
    val totalPages = if (sortedItems.isEmpty()) 1 else (sortedItems.size + pageSize - 1) / pageSize
    var internalPage by remember { mutableStateOf(0) }
    // Clamped on every composition, so the page shown is valid in the same frame the item count
    // drops. For example, if the page index is 2 and the item count falls to 12, totalPages
    // becomes 2 and index 1 is shown right away.
    val page = internalPage.coerceIn(0, totalPages - 1)
    // Writes the clamped value back into the stored state after the page count changes, so later
    // prev and next calls start from a valid index.
    LaunchedEffect(totalPages) {
        internalPage = internalPage.coerceIn(0, totalPages - 1)
    }

    // Recreated whenever totalPages changes, because the object captures it. The getters read
    // internalPage through its state delegate, so any composable that reads scope.page or canNext
    // recomposes when the page moves.
    val scope = remember(totalPages) {
        object : PaginationScope {
            override val page: Int get() = internalPage
            override val pageCount: Int get() = totalPages
            override val canPrev: Boolean get() = internalPage > 0
            override val canNext: Boolean get() = internalPage < totalPages - 1
            override fun prev() { if (canPrev) internalPage -= 1 }
            override fun next() { if (canNext) internalPage += 1 }
            /**
             * Out-of-range targets are clamped rather than rejected: goTo(99) with 3 pages lands
             * on index 2.
             */
            override fun goTo(page: Int) { internalPage = page.coerceIn(0, totalPages - 1) }
        }
    }

    // With page index 2 and pageSize 10, this skips 20 items and takes at most 10, so 23 items
    // leave 3 rows on the last page.
    val pageItems = sortedItems.drop(page * pageSize).take(pageSize)
    val pageKeys = pageItems.map(rowKey).toSet()
    // Checks only the keys on the current page. The header checkbox therefore reflects the visible
    // rows, not the whole list, and is unchecked on an empty page.
    val allOnPageSelected = pageKeys.isNotEmpty() && activeSelection.containsAll(pageKeys)
    // Sums every column width and adds the selection column when it is enabled. Columns of 120,
    // 200 and 80dp plus a 48dp checkbox column give 448dp. Each row is forced to this width so
    // cells align across rows.
    val totalWidth = columns.fold(0.dp) { acc, col -> acc + col.width } + if (enableSelection) selectionColumnWidth else 0.dp

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Table {
            TableHeader {
                TableRow(modifier = Modifier.width(totalWidth)) {
                    if (enableSelection) {
                        TableHead(Modifier.width(selectionColumnWidth)) {
                            Checkbox(
                                checked = allOnPageSelected,
                                onCheckedChange = { checked ->
                                    val next = activeSelection.toMutableSet()
                                    if (checked) next.addAll(pageKeys) else next.removeAll(pageKeys)
                                    updateSelection(next)
                                },
                            )
                        }
                    }
                    columns.forEachIndexed { columnIndex, column ->
                        val isLast = columnIndex == columns.lastIndex
                        TableHead(
                            Modifier
                                .width(column.width)
                                .then(if (isLast) Modifier.padding(end = 24.dp) else Modifier),
                        ) {
                            SortableHeader(column, activeSort) {
                                // Clicks on columns that cannot sort are ignored here.
                                // SortableHeader also leaves such headers non-clickable.
                                if (column.sortable && column.comparator != null) {
                                    updateSort(nextSort(activeSort, column.id))
                                }
                            }
                        }
                    }
                }
            }

            TableBody {
                // With no items, a single full-width row shows the localized no-results text
                // instead of any cells.
                if (pageItems.isEmpty()) {
                    TableRow(modifier = Modifier.width(totalWidth), showBottomBorder = false) {
                        TableCell(Modifier.width(totalWidth)) {
                            Box(modifier = Modifier.fillMaxWidth().height(64.dp), contentAlignment = Alignment.Center) {
                                Text(
                                    text = MaterialTheme.komoStrings.noResults,
                                    color = styles.mutedForeground,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                } else {
                    pageItems.forEachIndexed { rowIndex, item ->
                        val key = rowKey(item)
                        val selected = activeSelection.contains(key)
                        TableRow(
                            modifier = Modifier.width(totalWidth),
                            onClick = onRowClick?.let { click -> { click(item) } },
                            selected = selected,
                            showBottomBorder = rowIndex != pageItems.lastIndex,
                        ) {
                            if (enableSelection) {
                                TableCell(Modifier.width(selectionColumnWidth)) {
                                    Checkbox(
                                        checked = selected,
                                        onCheckedChange = { value ->
                                            val next = activeSelection.toMutableSet()
                                            if (value) next.add(key) else next.remove(key)
                                            updateSelection(next)
                                        },
                                    )
                                }
                            }
                            columns.forEachIndexed { columnIndex, column ->
                                val isLast = columnIndex == columns.lastIndex
                                TableCell(
                                    Modifier
                                        .width(column.width)
                                        .then(if (isLast) Modifier.padding(end = 24.dp) else Modifier),
                                ) {
                                    // Calls the column's cell lambda with this cell's RowScope as
                                    // its receiver, plus the item.
                                    column.cell(this, item)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (caption != null) TableCaption(caption)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (enableSelection) {
                Text(
                    text = MaterialTheme.komoStrings.rowsSelected(activeSelection.size, sortedItems.size),
                    color = styles.mutedForeground,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(
                text = MaterialTheme.komoStrings.pageIndicator(scope.page + 1, scope.pageCount),
                color = styles.mutedForeground,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Runs the caller's pagination content with the scope as its receiver; by default this is
        // DefaultPagination.
        pagination(scope)
    }
}

/**
 * Shows previous and next buttons aligned to the end. They are disabled through canPrev and
 * canNext, and prev and next also check those flags themselves.
 */
@Composable
public fun PaginationScope.DefaultPagination() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End,
    ) {
        Button(
            onClick = this@DefaultPagination::prev,
            enabled = canPrev,
            variant = ButtonVariant.Outline,
            size = ButtonSize.Sm,
            content = {
                Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null)
            },
        )
        Spacer(Modifier.width(8.dp))
        Button(
            onClick = this@DefaultPagination::next,
            enabled = canNext,
            variant = ButtonVariant.Outline,
            size = ButtonSize.Sm,
            content = {
                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
            },
        )
    }
}

/**
 * A header counts as active only when its id matches the sort state and the direction is not NONE.
 * It is interactive only when the column is marked sortable and has a comparator. Custom
 * headerContent replaces the default text label, but the sort icon is still added after it.
 */
@Composable
private fun SortableHeader(
    column: DataTableColumn<*>,
    state: SortState,
    onClick: () -> Unit,
) {
    val styles = MaterialTheme.styles
    val active = state.columnId == column.id && state.direction != SortDirection.NONE
    val sortable = column.sortable && column.comparator != null

    // The accessibility label gives the sort state as text, matching the icon chosen below.
    val mod = if (sortable) {
        Modifier.komoClickable(
            onClick = onClick,
            role = Role.Button,
            label = when {
                !active -> "Not sorted"
                state.direction == SortDirection.ASC -> "Sorted ascending"
                state.direction == SortDirection.DESC -> "Sorted descending"
                else -> "Not sorted"
            },
        )
    } else {
        Modifier
    }

    Row(
        modifier = mod,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val headerContent = column.headerContent
        if (headerContent != null) {
            headerContent.invoke(this)
        } else {
            Text(
                text = column.header,
                color = styles.mutedForeground,
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
            )
        }

        if (sortable) {
            // Unsorted sortable columns show the neutral unfold icon; active ones show an up or
            // down arrow.
            val icon = when {
                !active -> Icons.Default.UnfoldMore
                state.direction == SortDirection.ASC -> Icons.Default.ArrowUpward
                else -> Icons.Default.ArrowDownward
            }
            Icon(
                imageVector = icon,
                contentDescription = "Sort ${column.header}",
                modifier = Modifier.size(14.dp),
                tint = styles.mutedForeground,
            )
        }
    }
}

/**
 * Cycles the sort for one column: picking a different column starts it at ascending. Repeated
 * clicks on the same column go NONE to ASC, ASC to DESC, and DESC back to no sort.
 */
private fun nextSort(current: SortState, columnId: String): SortState {
    if (current.columnId != columnId) {
        return SortState(columnId = columnId, direction = SortDirection.ASC)
    }

    return when (current.direction) {
        SortDirection.NONE -> SortState(columnId = columnId, direction = SortDirection.ASC)
        SortDirection.ASC -> SortState(columnId = columnId, direction = SortDirection.DESC)
        // Clears the column id as well as the direction, so no header stays marked as active.
        SortDirection.DESC -> SortState(columnId = null, direction = SortDirection.NONE)
    }
}

/**
 * Draws a 1dp line behind the content along the bottom edge instead of adding a layout border, so
 * row height and cell alignment are not changed.
 */
private fun Modifier.bottomBorder(color: Color): Modifier = drawBehind {
    val strokePx = 1.dp.toPx()
    // Places the line's center half a stroke above the bottom, so the whole stroke stays inside
    // the row's bounds.
    val y = size.height - strokePx / 2f
    drawLine(
        color = color,
        start = Offset(0f, y),
        end = Offset(size.width, y),
        strokeWidth = strokePx,
    )
}
