/*
 * Shows a new screenshot as an overlay: a swipeable card, plus a body of follow-up choices that
 * each become a database write and, where needed, an alarm. OverlayActivity reads the path from
 * its intent and hosts OverlayScreen. OverlayScreen owns the shared state holders and builds the
 * callbacks handed to the card and the body. The card raises pending or confirming; the body reads
 * showMenu, showConfirm, busy and the countdown. All writes take one Mutex. Deleting makes the row
 * pending with its alarm due within UNDO_WINDOW_MS, which starts a countdown that closes the
 * overlay when it ends.
 */
package com.prinedor.ui.overlay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.prinedor.ShotsApp
import com.prinedor.data.ScreenshotDatabase
import com.prinedor.ui.components.MotionTokens
import com.prinedor.ui.components.ShotsButton
import com.prinedor.ui.components.ShotsButtonVariant
import com.prinedor.ui.components.ShotsIcon
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.components.isReducedMotion
import com.prinedor.ui.theme.AppAccent
import com.prinedor.ui.theme.GlassTokens
import com.prinedor.ui.theme.ShotsColorScheme
import com.prinedor.ui.theme.ShotsTheme
import com.prinedor.ui.theme.isDarkTheme
import com.prinedor.util.TimerAlarmScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.text.DateFormat
import java.util.Date

/** An action the card takes, by swipe or button. */
enum class ActionKind { Keep, Delete, Timer, Snooze }

/** A deletion waiting out its undo window: the row and when its alarm deletes it. */
data class UndoState(val rowId: Long, val fireAt: Long)

/** How long a deletion can be undone. */
const val UNDO_WINDOW_MS = 5_000L

/** Minutes offered for a timer besides the one set in the settings. */
private val TIMER_CHOICES = listOf(5, 15, 60, 24 * 60)

/**
 * Returns wall-clock milliseconds, the same base as fireAt, so the two can be subtracted.
 */
fun nowStamp(): Long = System.currentTimeMillis()

/**
 * File.length gives 0 for a file that does not exist.
 */
fun fileSize(path: String): Long = File(path).length()

/** Shows the overlay for the screenshot at the path it is started with. */
class OverlayActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application must be a ShotsApp, or this cast throws.
        val app = application as ShotsApp
        // This is null when the intent has no EXTRA_PATH, and OverlayScreen accepts a null path.
        val path = intent.getStringExtra(EXTRA_PATH)
        setContent {
            val prefs = app.preferences
            // Dark mode and the accent are both taken from the app preferences.
            ShotsTheme(darkTheme = isDarkTheme(prefs), accent = AppAccent.of(prefs.accent.value)) {
                // onDone finishes the activity, so every way of ending the overlay ends up here.
                OverlayScreen(path, app, onDone = { finish() })
            }
        }
    }

    companion object {
        /**
         * The key is shared by intent() and onCreate, so both must use it.
         */
        const val EXTRA_PATH = "com.prinedor.extra.SCREENSHOT_PATH"

        /**
         * Builds the explicit intent that onCreate reads back with getStringExtra(EXTRA_PATH).
         */
        fun intent(context: Context, path: String): Intent =
            Intent(context, OverlayActivity::class.java).putExtra(EXTRA_PATH, path)
    }
}

/**
 * The overlay of a new screenshot: its card (swipe right keeps, left deletes, up opens the timer
 * choice, down snoozes) and under it the body (timer menu, delete confirmation, busy state, undo
 * countdown, open, edit and cancel-snooze).
 */
@Composable
fun OverlayScreen(screenshotPath: String?, app: ShotsApp, onDone: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One remembered Mutex orders all database writes from keep, delete, undo, timer, snooze and
    // cancel snooze, so they never interleave.
    val mutex = remember { Mutex() }
    val database = app.database
    val prefs = app.preferences
    val accent = AppAccent.of(prefs.accent.value)
    val colors = ShotsTheme.colorScheme
    val dark = isDarkTheme(prefs)
    val view = LocalView.current
    val reduced = isReducedMotion()
    val density = LocalDensity.current
    // The card enters from 48dp below its place; at density 2.5, for example, this is 120px.
    val offsetY = with(density) { 48.dp.toPx() }
    val alpha = remember { Animatable(0f) }
    // The entry scale grows from MotionTokens.EnterScale up to 1.
    val scale = remember { Animatable(MotionTokens.EnterScale) }
    val offset = remember { Animatable(offsetY) }
    var visible by remember { mutableStateOf(false) }
    // Runs once, on first composition. visible turns true, then the three Animatables animate in
    // parallel, each in its own child coroutine. With reduced motion the tween lasts 0 ms, so they
    // jump straight to their end values.
    LaunchedEffect(Unit) {
        visible = true
        val spec = tween<Float>(if (reduced) 0 else MotionTokens.DialogMs)
        launch { alpha.animateTo(1f, spec) }
        launch { scale.animateTo(1f, spec) }
        launch { offset.animateTo(0f, spec) }
    }
    // These holders are passed by reference to both the card and the body, so a write in one place
    // changes what the other shows.
    val showMenu = remember { mutableStateOf(false) }
    val showConfirm = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val dismissed = remember { mutableStateOf(false) }
    // pending and confirming carry requests from the card; they are cleared as soon as they are
    // handled.
    val pending = remember { mutableStateOf<ActionKind?>(null) }
    val confirming = remember { mutableStateOf<ActionKind?>(null) }
    // The card's Timer asks for the timer choice and its Delete for a confirmation, both shown in
    // the body.
    LaunchedEffect(pending.value, confirming.value) {
        if (pending.value == ActionKind.Timer) showMenu.value = true
        if (confirming.value == ActionKind.Delete) showConfirm.value = true
        // Clearing both values lets the same request be made twice in a row. Otherwise a second
        // Timer would leave the key unchanged, and the effect would not run again.
        pending.value = null
        confirming.value = null
    }
    // Callers close the overlay by setting a flag; onDone runs from this effect once the flag
    // turns true.
    LaunchedEffect(dismissed.value) { if (dismissed.value) onDone() }
    // The flow is rebuilt only when the path changes. A null path gives a flow of a single null,
    // so row stays null and no countdown ever starts.
    val row by remember(screenshotPath) {
        screenshotPath?.let { database.screenshotDao().observeByPath(it) } ?: flowOf(null)
    }.collectAsState(null)
    // A pending row whose alarm falls inside the undo window is a deletion that can be undone.
    val countdown = remember {
        derivedStateOf {
            // nowStamp is not state, so this is re-evaluated only when row changes. A deletion
            // sets fireAt to now plus 5,000 ms, so the difference is at most 5,000 and the
            // countdown appears as soon as the row updates.
            row?.takeIf { it.status == "pending" && it.fireAt - nowStamp() <= UNDO_WINDOW_MS }?.let { UndoState(it.id, it.fireAt) }
        }
    }
    // The producer restarts whenever countdown changes. When countdown is null, it returns at once
    // without counting.
    val remaining = produceState(0, countdown.value) {
        val undo = countdown.value ?: return@produceState
        // Counts the window's seconds down; when it ends the alarm deletes and the overlay closes.
        var left = ((undo.fireAt - nowStamp() + 999) / 1000).toInt()
        // If countdown changes during the loop, for example after an undo, this coroutine is
        // cancelled at delay and never reaches onDone.
        while (left > 0) {
            value = left
            delay(1000)
            left--
        }
        value = 0
        onDone()
    }
    // Remembered per path, so the file name, size and date are read once rather than on every
    // recomposition.
    val info = remember(screenshotPath) {
        val file = File(screenshotPath ?: "")
        // The size rounds up to whole KB: 1,025 bytes gives (1,025 + 1,023) / 1024 = 2 KB, and 0
        // bytes gives 0 KB. The date uses the default locale's date-time format.
        Triple(file.name, "${(file.length() + 1023) / 1024} KB", DateFormat.getDateTimeInstance().format(Date(file.lastModified())))
    }
    // The callback objects are rebuilt on every recomposition, and each captures the current
    // values.
    val onKeep = KeepScreenshot(screenshotPath ?: "", scope, app, database, context, mutex, onDone)
    val onDelete = DeleteWithUndo(screenshotPath ?: "", scope, context, app, database, mutex, busy, showConfirm)
    val onSnooze: () -> Unit = {
        scope.launch {
            // Without a path nothing is saved, and the overlay stays open.
            val path = screenshotPath ?: return@launch
            // The snooze length comes from preferences; 30 minutes, for example, gives now plus
            // 1,800,000 ms.
            val remindAt = nowStamp() + prefs.snoozeMinutes.value * 60_000L
            // Only the database write takes the lock; the snooze alarm is set after the lock is
            // released.
            mutex.withLock { snoozeNowSave(database, path, context, remindAt) }
            TimerAlarmScheduler.scheduleSnooze(context, path, remindAt)
            app.trackScreenshotAction("snoozed")
            onDone()
        }
    }
    // The URI lookup suspends on IO, so it runs in a coroutine rather than directly in the click.
    val onOpen: () -> Unit = { scope.launch { openScreenshot(context, screenshotPath, Intent.ACTION_VIEW) } }
    // Closing only sets dismissed; the effect above then calls onDone.
    val close: () -> Unit = { dismissed.value = true }

    // A tap on the dimmed backdrop closes the overlay. The card and the body have empty click
    // handlers, so taps on them do not reach the backdrop.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(remember { MutableInteractionSource() }, null, onClick = close),
        contentAlignment = Alignment.Center,
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The card steps aside while the body asks something or counts down.
            if (countdown.value == null && !busy.value && !showMenu.value && !showConfirm.value) {
                // ShotCardContent is built with the current values and invoked straight away with
                // the current composer and 0 as its changed flags. 96dp is converted to pixels as
                // the swipe threshold and 600dp as dragDistance. The four labels follow the
                // ActionKind order.
                ShotCardContent(
                    visible, alpha, scale, offsetY, offset, listOf("Keep", "Delete", "Timer", "Snooze"), view, scope,
                    close, onKeep, with(density) { 96.dp.toPx() }, onSnooze, onDelete, pending, confirming,
                    with(density) { 600.dp.toPx() }, 220L, info, colors, dark, onOpen, screenshotPath, close,
                )(currentComposer, 0)
            }
            // The body appears with the same visible flag that starts the card's entry.
            AnimatedVisibility(visible = visible) {
                OverlayBodyContent(
                    screenshotPath, scope, mutex, context, database, app, accent, onDone, countdown, showMenu,
                    showConfirm, busy, dismissed, remaining,
                )(this, currentComposer, 0)
            }
        }
    }
}

/** Opens the screenshot in another app: [action] is ACTION_VIEW or ACTION_EDIT. */
internal suspend fun openScreenshot(context: Context, path: String?, action: String) {
    // The lookup runs on the IO dispatcher. A null path or a null URI returns here without
    // starting anything.
    val uri = withContext(Dispatchers.IO) { path?.let { screenshotUriLookup(context, it) } } ?: return
    val intent = Intent(action).setDataAndType(uri, "image/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    // runCatching absorbs a failed start, such as no app handling the action, so the overlay does
    // not crash.
    runCatching { context.startActivity(intent) }
}

/** The card's entry animation. */
internal fun cardEntryLayer(
    visible: Boolean,
    alpha: Animatable<Float, AnimationVector1D>,
    scale: Animatable<Float, AnimationVector1D>,
    offsetY: Float,
    offset: Animatable<Float, AnimationVector1D>,
    layer: GraphicsLayerScope,
) {
    // Until visible is true, the card stays transparent at its start offset, whatever the
    // Animatables hold.
    layer.alpha = if (visible) alpha.value else 0f
    // Scale is applied even while the card is hidden, and both axes use the same value.
    layer.scaleX = scale.value
    layer.scaleY = scale.value
    layer.translationY = if (visible) offset.value else offsetY
}

/** A timer of [minutes]: the row is scheduled and its alarm set, then the overlay closes. */
internal fun scheduleTimer(
    screenshotPath: String, scope: CoroutineScope, context: Context, app: ShotsApp,
    database: ScreenshotDatabase, mutex: Mutex, onDone: () -> Unit, minutes: Int,
) {
    scope.launch {
        // Int minutes times a Long gives a Long, so a day of 1,440 minutes becomes 86,400,000 ms
        // without overflow.
        val fireAt = nowStamp() + minutes * 60_000L
        // The row id and the alarm are created under one lock, so no other action can change the
        // row between the two steps.
        mutex.withLock {
            val id = scheduleMinutesRowId(database, screenshotPath, context, fireAt)
            TimerAlarmScheduler.schedule(context, id, fireAt)
        }
        app.trackScreenshotAction("timer")
        // onDone runs after tracking, and only when the coroutine gets this far without an
        // exception.
        onDone()
    }
}

/** Keep: the row is kept and its alarms cancelled, then the overlay closes. */
internal fun keepScreenshot(
    screenshotPath: String, scope: CoroutineScope, app: ShotsApp, database: ScreenshotDatabase,
    context: Context, mutex: Mutex, onDone: () -> Unit,
) {
    scope.launch {
        // keepNow runs under the shared lock; tracking and onDone follow once it returns.
        mutex.withLock { keepNow(database, screenshotPath, context) }
        app.trackScreenshotAction("kept")
        onDone()
    }
}

/** Delete with undo: the deletion alarm is set at the end of the undo window. */
internal fun deleteWithUndo(
    screenshotPath: String, scope: CoroutineScope, context: Context, app: ShotsApp,
    database: ScreenshotDatabase, mutex: Mutex, busy: MutableState<Boolean>, showConfirm: MutableState<Boolean>,
) {
    // Both flags are set before the coroutine starts. The confirmation therefore disappears and
    // the body shows its busy text at once, while the card stays hidden.
    showConfirm.value = false
    busy.value = true
    scope.launch {
        try {
            // The alarm is due exactly UNDO_WINDOW_MS from now, which satisfies the countdown
            // condition in OverlayScreen.
            val fireAt = nowStamp() + UNDO_WINDOW_MS
            mutex.withLock {
                val id = deleteWithUndoRowId(database, screenshotPath, context, fireAt)
                TimerAlarmScheduler.schedule(context, id, fireAt)
            }
            app.trackScreenshotAction("delete")
        } finally {
            // finally clears busy even if the write fails or the scope is cancelled, so the body
            // does not stay on its busy text.
            busy.value = false
        }
    }
}

/** Undo: the deletion alarm is cancelled and the row kept, then the overlay closes. */
internal fun undoDelete(
    screenshotPath: String, scope: CoroutineScope, context: Context, app: ShotsApp,
    countdown: State<UndoState?>, database: ScreenshotDatabase, mutex: Mutex, dismissed: MutableState<Boolean>,
) {
    // With no countdown there is nothing to undo, and nothing is launched. The row id is read
    // here, before the coroutine runs.
    val undo = countdown.value ?: return
    scope.launch {
        mutex.withLock { undoDeleteSave(context, undo.rowId, database, screenshotPath) }
        app.trackScreenshotAction("undo")
        // Setting dismissed lets the LaunchedEffect in OverlayScreen call onDone.
        dismissed.value = true
    }
}

/** Slides the card out to ([toX], [toY]) and fades it, then takes [then]. */
internal fun swipeShotCardExitTo(
    view: View, scope: CoroutineScope, exiting: MutableState<Boolean>,
    offX: Animatable<Float, AnimationVector1D>, offY: Animatable<Float, AnimationVector1D>,
    alpha: Animatable<Float, AnimationVector1D>, toX: Float, toY: Float, then: () -> Unit,
) {
    // This guard makes the exit one-shot: another swipe during the exit does nothing. The card
    // buttons check the same flag.
    if (exiting.value) return
    exiting.value = true
    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    // The x and y slides run as child coroutines alongside the fade. All three last 220 ms, and
    // then runs once the fade finishes.
    scope.launch {
        launch { offX.animateTo(toX, tween(220)) }
        launch { offY.animateTo(toY, tween(220)) }
        alpha.animateTo(0f, tween(220))
        then()
    }
}

/** Springs the card back to its place. */
internal fun swipeShotCardSnapBack(
    scope: CoroutineScope, offX: Animatable<Float, AnimationVector1D>, offY: Animatable<Float, AnimationVector1D>,
) {
    // Each axis springs back in its own coroutine, so both move at the same time.
    scope.launch { offX.animateTo(0f, spring()) }
    scope.launch { offY.animateTo(0f, spring()) }
}

/** The swipeable card: the image (tap opens it), its info, a close button and the actions. */
@Suppress("UNCHECKED_CAST")
internal fun shotCardContent(
    visible: Boolean, alpha: Animatable<Float, AnimationVector1D>, scale: Animatable<Float, AnimationVector1D>,
    offsetY: Float, offset: Animatable<Float, AnimationVector1D>, items: List<String>, view: View,
    scope: CoroutineScope, onDismiss: () -> Unit, onKeep: () -> Unit, threshold: Float, onSnooze: () -> Unit,
    onDelete: () -> Unit, pending: MutableState<ActionKind?>, confirming: MutableState<ActionKind?>,
    dragDistance: Float, durationMillis: Long, info: Triple<String, String, String>, colors: ShotsColorScheme,
    dark: Boolean, onOpen: () -> Unit, screenshotPath: String?, onClose: () -> Unit, composer: Composer, changed: Int,
) {
    // The card is built in a composable lambda. That lambda is run below by casting it to a
    // function of Composer and Int and calling it with the given composer and changed flags.
    val content: @Composable () -> Unit = {
        val context = LocalContext.current
        val offX = remember { Animatable(0f) }
        val offY = remember { Animatable(0f) }
        val samples = remember { mutableListOf<Pair<Long, androidx.compose.ui.geometry.Offset>>() }
        val cardWidth = remember { mutableIntStateOf(0) }
        val exiting = remember { mutableStateOf(false) }
        val uri by produceState<android.net.Uri?>(null, screenshotPath) {
            value = withContext(Dispatchers.IO) { screenshotPath?.let { screenshotUriLookup(context, it) } }
        }
        val onTimer: () -> Unit = { pending.value = ActionKind.Timer }
        val shape = RoundedCornerShape(GlassTokens.cardRadius)
        Column(
            Modifier
                .fillMaxWidth()
                .testTag("shotCard")
                .onSizeChanged { cardWidth.intValue = it.width }
                .graphicsLayer(CardEntryLayer(visible, alpha, scale, offsetY, offset))
                .graphicsLayer { translationX = offX.value; translationY += offY.value; rotationZ = offX.value / dragDistance * 8f }
                .pointerInput(Unit, SwipeShotCardPointerInput(
                    isReducedMotion(), samples, offX, offY, onKeep, onDelete, threshold, onTimer, onSnooze,
                    cardWidth, view, scope, exiting, alpha,
                ))
                .clip(shape)
                .background(if (dark) GlassTokens.frostSurfaceDark else GlassTokens.frostSurfaceLight)
                .border(1.dp, if (dark) GlassTokens.frostBorderDark else GlassTokens.frostBorderLight, shape)
                .clickable(remember { MutableInteractionSource() }, null) {}
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    ShotsText(info.first, maxLines = 1)
                    ShotsText("${info.second} · ${info.third}", color = colors.secondary, style = ShotsTheme.typography.labelMedium)
                }
                ShotsIcon(Icons.Filled.Close, "Close", Modifier.clickable(onClick = onClose).padding(4.dp), tint = colors.secondary)
            }
            AsyncImage(
                model = uri,
                contentDescription = info.first,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp)).clickable(onClick = onOpen),
            )
            // The indexes match items and the ActionKind order. The Delete button asks for
            // confirmation instead of calling onDelete.
            val actions = listOf(onKeep, { confirming.value = ActionKind.Delete }, onTimer, onSnooze)
            // chunked(2) on indices 0..3 gives [0, 1] and [2, 3], two rows of two. Index 0, Keep,
            // is the filled button.
            items.indices.chunked(2).forEach { pair ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Clicks are ignored while the card is exiting.
                    pair.forEach { i ->
                        ShotsButton(
                            onClick = { if (!exiting.value) actions[i]() },
                            modifier = Modifier.weight(1f),
                            variant = if (i == 0) ShotsButtonVariant.Filled else ShotsButtonVariant.Outline,
                        ) { ShotsText(items[i], color = if (i == 0) colors.onPrimary else colors.primary, maxLines = 1) }
                    }
                }
            }
        }
    }
    (content as (Composer?, Int) -> Unit)(composer, changed)
}

/**
 * The body under the card: the undo countdown while a deletion can be undone, the busy state,
 * the timer choice, the delete confirmation, else open, edit (when the setting shows it) and
 * cancel snooze (for a snoozed screenshot).
 */
@Suppress("UNCHECKED_CAST")
internal fun overlayBodyContent(
    screenshotPath: String?, scope: CoroutineScope, mutex: Mutex, context: Context, database: ScreenshotDatabase,
    app: ShotsApp, accent: AppAccent, onDone: () -> Unit, countdown: State<UndoState?>,
    showMenu: MutableState<Boolean>, showConfirm: MutableState<Boolean>, busy: MutableState<Boolean>,
    dismissed: MutableState<Boolean>, remaining: State<Int>, visibility: AnimatedVisibilityScope,
    composer: Composer, changed: Int,
) {
    // Uses the same lambda-and-cast pattern as shotCardContent.
    val content: @Composable () -> Unit = {
        val colors = ShotsTheme.colorScheme
        val path = screenshotPath ?: ""
        val status by remember(path) { database.screenshotDao().observeByPath(path) }.collectAsState(null)
        val shape = RoundedCornerShape(GlassTokens.cardRadius)
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.surface)
                .clickable(remember { MutableInteractionSource() }, null) {}
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The first true branch wins, in order: countdown, busy, timer menu, confirmation,
            // then the default row. So a running countdown hides the menu even while showMenu is
            // still set.
            when {
                countdown.value != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                    ShotsText("Deleting in ${remaining.value}s", Modifier.weight(1f))
                    // Each recomposition builds a new UndoDelete around the shared countdown and
                    // dismissed holders.
                    ShotsButton(
                        onClick = UndoDelete(path, scope, context, app, countdown, database, mutex, dismissed),
                        variant = ShotsButtonVariant.Filled,
                    ) { ShotsText("Undo", color = colors.onPrimary) }
                }
                busy.value -> ShotsText("Working\u2026", color = colors.secondary)
                showMenu.value -> {
                    ShotsText("Delete after", style = ShotsTheme.typography.titleMedium)
                    // One ScheduleTimer serves all the buttons, and each button passes its own
                    // minutes.
                    val choose = ScheduleTimer(path, scope, context, app, database, mutex, onDone)
                    // The settings value comes first and duplicates are dropped: with 15 in
                    // settings, the list is 15, 5, 60, 1440.
                    val minutes = (listOf(app.preferences.timerMinutes.value) + TIMER_CHOICES).distinct()
                    minutes.forEach { m ->
                        ShotsButton(onClick = { choose(m) }, Modifier.fillMaxWidth(), ShotsButtonVariant.Outline) {
                            ShotsText(minutesLabel(m), color = colors.primary)
                        }
                    }
                    // Cancel only hides the menu, after which the card shows again.
                    ShotsButton(onClick = { showMenu.value = false }, variant = ShotsButtonVariant.Text) {
                        ShotsText("Cancel", color = colors.secondary)
                    }
                }
                showConfirm.value -> {
                    ShotsText("Delete this screenshot?", style = ShotsTheme.typography.titleMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ShotsButton(onClick = { showConfirm.value = false }, variant = ShotsButtonVariant.Outline) {
                            ShotsText("Cancel", color = colors.primary)
                        }
                        // Delete runs deleteWithUndo, which hides this confirmation and sets busy.
                        ShotsButton(onClick = DeleteWithUndo(path, scope, context, app, database, mutex, busy, showConfirm)) {
                            ShotsText("Delete", color = colors.onPrimary)
                        }
                    }
                }
                else -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ShotsButton(onClick = { scope.launch { openScreenshot(context, path, Intent.ACTION_VIEW) } }, variant = ShotsButtonVariant.Text) {
                        ShotsText("Open", color = colors.primary)
                    }
                    if (app.preferences.showEditButton.value) {
                        // Edit goes through the same openScreenshot path as Open, but with
                        // ACTION_EDIT.
                        ShotsButton(onClick = { scope.launch { openScreenshot(context, path, Intent.ACTION_EDIT) } }, variant = ShotsButtonVariant.Text) {
                            ShotsText("Edit", color = colors.primary)
                        }
                    }
                    // Cancel snooze is offered only when the observed row's status is snoozed.
                    if (status?.status == "snoozed") {
                        ShotsButton(onClick = {
                            scope.launch {
                                // cancelSnoozeKeep runs under the shared lock, like every other
                                // write.
                                mutex.withLock { cancelSnoozeKeep(context, path, database) }
                                app.trackScreenshotAction("snooze_cancelled")
                                onDone()
                            }
                        }, variant = ShotsButtonVariant.Text) { ShotsText("Cancel snooze", color = colors.primary) }
                    }
                }
            }
        }
    }
    (content as (Composer?, Int) -> Unit)(composer, changed)
}

/**
 * Picks the largest whole unit: 1,440 gives 1 d, 120 gives 2 h, and 90 gives 90 min.
 */
private fun minutesLabel(minutes: Int): String = when {
    minutes % (24 * 60) == 0 -> "${minutes / (24 * 60)} d"
    minutes % 60 == 0 -> "${minutes / 60} h"
    else -> "$minutes min"
}
