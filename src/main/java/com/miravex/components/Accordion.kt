/*
 * Renders a vertical list of collapsible sections, each made of a clickable header row with a
 * rotating chevron above content that animates in and out. Open state is a set of item ids. It
 * comes from openItems when the caller passes one, and otherwise from remembered internal state
 * seeded with defaultOpenItemId. Each click builds a new set and passes it to setOpen, which trims
 * it in single mode, stores it only when uncontrolled and reports it through onOpenChange. Each
 * section draws a 1dp separator along its bottom edge.
 */
package com.miravex.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.miravex.themes.komoTypography
import com.miravex.themes.styles
import com.miravex.utils.komoClickable

/**
 * Accordion primitive with single/multi expansion support.
 * Single mode keeps at most one open item.
 */
@Composable
fun Accordion(
    items: List<AccordionItemData>,
    modifier: Modifier = Modifier,
    defaultOpenItemId: String? = null,
    singleItemExpand: Boolean = false,
    openItems: Set<String>? = null,
    onOpenChange: ((Set<String>) -> Unit)? = null,
) {
    // Theme colors for text, icon and separator.
    val styles = MaterialTheme.styles
    // Keyed on the foreground color, so the ImageVector is rebuilt only when that color changes
    // and is reused across recompositions otherwise.
    val chevronVector = remember(styles.foreground) { chevronDown(styles.foreground) }
    // Keyed on defaultOpenItemId and singleItemExpand, so changing either one discards the
    // internal set and reseeds it. For example, "a" gives {"a"} and null gives an empty set.
    var uncontrolledOpen by remember(defaultOpenItemId, singleItemExpand) {
        mutableStateOf(defaultOpenItemId?.let { setOf(it) } ?: emptySet())
    }
    // Controlled when openItems is given, otherwise internal state is used.
    val currentOpen = openItems ?: uncontrolledOpen
    fun setOpen(newSet: Set<String>) {
        // In single mode, take(1) keeps only the first element in the set's iteration order, so
        // {"a","b"} would become {"a"}. The click handler below passes at most one id in that
        // mode, so here this only caps the size.
        val next = if (singleItemExpand) newSet.take(1).toSet() else newSet
        // When controlled, internal state is left untouched. The display changes only if the
        // caller feeds the reported set back through openItems.
        if (openItems == null) {
            uncontrolledOpen = next
        }
        // Fires in both modes with the already-trimmed set.
        onOpenChange?.invoke(next)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Open state is derived from id membership, so items that share an id open and close
        // together.
        items.forEach { item ->
            val isOpen = currentOpen.contains(item.id)
            // Animates over 300ms between 0 and 180 degrees. At 180 the downward chevron points
            // up, marking the open state.
            val rotation by
                animateFloatAsState(
                    targetValue = if (isOpen) 180f else 0f,
                    animationSpec = tween(300),
                    label = "chevronRotation",
                )

            // Draw section border
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .drawBehind {
                            val strokeW = 1.dp.toPx()
                            // The line is inset by half the stroke width so it stays fully inside
                            // the bottom edge. For example, with a height of 48px and a 3px
                            // stroke, y is 46.5 and the line covers 45 to 48.
                            val y = size.height - strokeW / 2
                            drawLine(
                                color = styles.border,
                                start = Offset(0f, y),
                                end = Offset(size.width, y),
                                strokeWidth = strokeW,
                            )
                        },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Header row
                Row(
                    modifier =
                        Modifier.fillMaxWidth()
                            .komoClickable(
                                onClick = {
                                    val newSet =
                                        if (singleItemExpand) {
                                            // Select semantics: clicking the open item closes; clicking another opens that one.
                                            if (isOpen) emptySet() else setOf(item.id)
                                        } else {
                                            // Multi semantics: toggle the item in the open set.
                                            if (isOpen) currentOpen - item.id else currentOpen + item.id
                                        }
                                    setOpen(newSet)
                                },
                                role = Role.Button,
                                stateDescription = if (isOpen) "Expanded" else "Collapsed",
                            ).padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The header lambda inherits titleMedium in the foreground color through the
                    // local text style, unless it sets its own style.
                    ProvideTextStyle(
                        value =
                            MaterialTheme.komoTypography.titleMedium.copy(
                                color = styles.foreground
                            )
                    ) {
                        item.header()
                    }
                    // The chevron is decorative (no content description), and the row's
                    // stateDescription already reports "Expanded" or "Collapsed".
                    Icon(
                        imageVector = chevronVector,
                        contentDescription = null,
                        modifier = Modifier
                            .rotate(rotation)
                            .width(24.dp)
                            .height(24.dp),
                        tint = styles.foreground,
                    )
                }

                // Content with expand/collapse animation
                AnimatedVisibility(
                    visible = isOpen,
                    enter = fadeIn(tween(300)) + expandVertically(tween(300)),
                    exit = fadeOut(tween(300)) + shrinkVertically(tween(300)),
                ) {
                    // Horizontal padding matches the header's 16dp so the content lines up under
                    // the header text, and the 12dp bottom padding separates it from the
                    // separator.
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The content lambda inherits the body style in the foreground color, in
                        // the same way as the header.
                        ProvideTextStyle(
                            value = MaterialTheme.komoTypography.body.copy(
                                color = styles.foreground
                            ),
                        ) {
                            item.content()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds a 24x24 outline icon with no fill, drawn with a round-capped stroke 2 viewport units wide
 * in the given color.
 */
private fun chevronDown(color: Color): ImageVector =
    ImageVector
        .Builder(
            name = "ChevronDown",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).path(
            fill = null,
            stroke = SolidColor(color),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // M6 9 L12 15 L18 9
            moveTo(6f, 9f)
            // Goes from the upper left point down to the centre point at (12,15).
            lineTo(12f, 15f)
            // Goes back up to (18,9), which completes an open V that points downward when the
            // rotation is 0.
            lineTo(18f, 9f)
        }.build()
