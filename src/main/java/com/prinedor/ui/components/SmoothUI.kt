/*
 * Dialog and tab-row composables that animate their entry and their selection and honour a
 * reduced-motion setting from isReducedMotion. SmoothDialog flips a local visibility flag after
 * its first composition so its card animates in. SmoothTabs measures each tab's pixel width as it
 * is laid out, keeps those widths in state, and uses them to work out where a rounded selection
 * pill is drawn behind the row. Indicator position and width, tab colours and text scale are all
 * animated toward targets derived from the selected index.
 */
package com.prinedor.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.miravex.components.Card
import com.miravex.themes.komoTypography
import com.miravex.themes.styles

/**
 * Dialog with a title, optional subtitle and content, and a row of actions.
 * Reduced motion swaps to a pure alpha fade with no slide/scale.
 */
@Composable
fun SmoothDialog(
    onDismissRequest: () -> Unit,
    title: String,
    subtitle: String? = null,
    content: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // Starts false so AnimatedVisibility sees a false-to-true change and plays the enter
        // transition; starting at true would show the card with no entry animation.
        var visible by remember { mutableStateOf(false) }
        // Keyed on Unit, so it runs once per dialog composition and sets the flag after the first
        // frame.
        LaunchedEffect(Unit) { visible = true }
        val reduced = isReducedMotion()
        val enter: EnterTransition = if (reduced) {
            fadeIn(tween(200))
        } else {
            fadeIn(tween(MotionTokens.FadeMs, easing = MotionTokens.easeOut)) +
                scaleIn(tween(MotionTokens.DialogMs, easing = MotionTokens.easeOut), initialScale = MotionTokens.EnterScale) +
                slideInVertically(tween(MotionTokens.DialogMs, easing = MotionTokens.easeOut)) { it / 20 }
        }
        AnimatedVisibility(visible = visible, enter = enter) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                    val styles = MaterialTheme.styles
                    val typography = MaterialTheme.komoTypography
                    Text(title, color = styles.foreground, style = typography.titleLarge)
                    subtitle?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = it,
                            color = styles.mutedForeground,
                            style = typography.body,
                        )
                    }
                    // The spacer is added only when content is given, so a dialog with no content
                    // has no gap before the action row.
                    content?.let {
                        Spacer(Modifier.height(8.dp))
                        it()
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        actions()
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped tab row whose selection indicator is painted behind the tabs from measured widths.
 * Three or fewer tabs share the width equally with no scrolling; more tabs scroll horizontally
 * with 4dp outer padding and 8dp gaps. Null colour arguments fall back to the theme styles.
 */
@Composable
fun SmoothTabs(
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    background: Color? = null,
    foreground: Color? = null,
    mutedForeground: Color? = null,
) {
    val styles = MaterialTheme.styles
    val bg = background ?: styles.background
    val fg = foreground ?: styles.foreground
    val muted = mutedForeground ?: styles.mutedForeground
    val reduced = isReducedMotion()
    val density = LocalDensity.current
    // Clamped so the indicator position and width lookups stay inside the list even when the
    // caller passes an out-of-range index.
    val safeIndex = selectedIndex.coerceIn(tabs.indices)
    val typography = MaterialTheme.komoTypography.bodyMedium
    val scroll = rememberScrollState()
    // Measured widths in pixels, one per tab. The list starts as zeros and is rebuilt as zeros
    // whenever the tab count changes, so the indicator has zero width until the tabs report their
    // sizes.
    var tabWidths by remember(tabs.size) { mutableStateOf(List(tabs.size) { 0 }) }
    val compactTabs = tabs.size <= 3
    val outerPadding = if (compactTabs) 0.dp else 4.dp
    val interTabGap = if (compactTabs) 0.dp else 8.dp
    val contentPadding = with(density) { outerPadding.toPx() }
    val tabSpacing = with(density) { interTabGap.toPx() }

    // Horizontal offset of the tab at the given index, from the measured widths.
    fun contentX(index: Int): Float {
        // Sums the widths of all earlier tabs plus one gap after each. With 8px padding, widths
        // [100, 120] and 16px spacing, index 1 gives 8+100+16 = 124 and index 2 gives 260.
        var x = contentPadding
        for (i in 0 until index.coerceIn(0, tabs.size)) {
            x += tabWidths.getOrElse(i) { 0 }.toFloat() + tabSpacing
        }
        return x
    }

    val targetX = contentX(safeIndex)
    val targetWidth = tabWidths.getOrElse(safeIndex) { 0 }
    // With reduced motion a 1ms tween makes the indicator jump to its target almost at once
    // instead of gliding over 150ms.
    val animatedX by animateFloatAsState(
        targetValue = targetX,
        animationSpec = if (reduced) tween(1) else tween(150, easing = MotionTokens.easeOut),
        label = "tabIndicatorX",
    )
    val animatedWidth by animateFloatAsState(
        targetValue = targetWidth.toFloat(),
        animationSpec = if (reduced) tween(1) else tween(150, easing = MotionTokens.easeOut),
        label = "tabIndicatorW",
    )
    val selBg by animateColorAsState(
        targetValue = bg,
        animationSpec = tween(MotionTokens.ColorMs, easing = MotionTokens.easeOut),
        label = "tabSelBg",
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(styles.muted)
            .padding(4.dp),
    ) {
        // Pixel width available to the row, used to centre tabs that are narrower than the
        // container.
        val contentWidthDp = maxWidth - 8.dp
        val contentWidth = with(density) { contentWidthDp.toPx() }
        val tabsWidth = tabWidths.sum() + ((tabs.size - 1).coerceAtLeast(0) * tabSpacing)
        // Half of the unused space, never negative. With 600px available and 400px of tabs and
        // gaps it is 100px, which shifts both the leading spacer and the indicator.
        val horizontalPad = ((contentWidth - tabsWidth) / 2f).coerceAtLeast(0f)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (compactTabs) Modifier else Modifier.horizontalScroll(scroll))
                .drawBehind {
                    // Selection indicator behind the selected tab.
                    drawRoundRect(
                        color = selBg,
                        topLeft = Offset(horizontalPad + animatedX, 0f),
                        size = Size(animatedWidth, size.height),
                        cornerRadius = CornerRadius(size.height / 2f),
                    )
                }
                .padding(horizontal = outerPadding),
            horizontalArrangement = Arrangement.spacedBy(interTabGap),
            verticalAlignment = Alignment.Top,
        ) {
            // The spacer is skipped for slack of 1px or less, which happens when weighted compact
            // tabs fill the row or when scrolling tabs overflow it.
            if (horizontalPad > 1f) {
                // Centres the tabs. The indicator's x offset adds the same horizontalPad so it
                // stays under the tab.
                Spacer(Modifier.width(with(density) { horizontalPad.toDp() }))
            }
            tabs.forEachIndexed { index, label ->
                val selected = index == selectedIndex
                // Each tab keeps its own animated colour, so a tab fades toward muted over 200ms
                // when deselected and toward foreground over 150ms when selected.
                val fgAnim by animateColorAsState(
                    targetValue = if (selected) fg else muted,
                    animationSpec = tween(if (selected) 150 else 200, easing = MotionTokens.easeOut),
                    label = "tabFg",
                )
                // Unselected tabs shrink their text to 96% unless reduced motion is on, in which
                // case every tab stays at full scale.
                val scale by animateFloatAsState(
                    targetValue = if (reduced || selected) 1f else 0.96f,
                    animationSpec = tween(if (selected) 150 else 200, easing = MotionTokens.easeOut),
                    label = "tabScale",
                )
                // onSizeChanged sits before padding in the chain, so the recorded width includes
                // the 16dp horizontal padding and the pill covers the whole clickable area.
                Box(
                    modifier = Modifier
                        .then(if (compactTabs) Modifier.weight(1f) else Modifier)
                        .onSizeChanged { size ->
                            if (tabWidths.getOrElse(index) { 0 } != size.width) {
                                // Replaced with a new list so the state write triggers
                                // recomposition. It is written only when the width actually
                                // changes, which stops a loop of measure and write.
                                val m = tabWidths.toMutableList()
                                m[index] = size.width
                                tabWidths = m
                            }
                        }
                        .clip(CircleShape)
                        .clickable { onTabSelected(index) }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Single-line and unwrapped, so a long label keeps its natural width; in the
                    // scrolling layout that makes the row scroll rather than wrap.
                    Text(
                        text = label,
                        color = fgAnim,
                        style = typography,
                        softWrap = false,
                        maxLines = 1,
                        modifier = Modifier.graphicsLayer { scaleX = scale; scaleY = scale },
                    )
                }
            }
            // Trailing space so the last tab does not sit flush against the edge when the row is
            // scrolled to its end.
            if (!compactTabs) Spacer(Modifier.width(4.dp))
        }
    }
}
