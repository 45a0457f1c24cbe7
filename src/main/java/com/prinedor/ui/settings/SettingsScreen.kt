package com.prinedor.ui.settings

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.miravex.components.Switch
import com.prinedor.ShotsApp
import com.prinedor.data.PreferencesManager
import com.prinedor.ui.components.AccentSlider
import com.prinedor.ui.components.ShotsButton
import com.prinedor.ui.components.ShotsButtonVariant
import com.prinedor.ui.components.ShotsCard
import com.prinedor.ui.components.ShotsSlider
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.components.SmoothDialog
import com.prinedor.ui.components.accentIndexOf
import com.prinedor.ui.theme.AppAccent
import com.prinedor.ui.theme.ShotsTheme
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** The theme options, by the index the preferences store: label and description. */
internal val THEME_OPTIONS = listOf(
    "System" to "Follow the system setting",
    "Light" to "Always light",
    "Dark" to "Always dark",
)

private val SETTINGS_ROWS = listOf("Theme", "Accent", "Timer", "Snooze", "Edit button", "Permissions")

/** Settings: theme, accent, timer and snooze minutes, the edit button; and the way to the permissions. */
@Composable
fun SettingsScreen(app: ShotsApp, onOpenPermissions: () -> Unit, modifier: Modifier = Modifier) {
    val manager = app.preferences
    val context = LocalContext.current
    val accent = AppAccent.of(manager.accent.value)
    val openState = remember { mutableStateOf<String?>(null) }
    val dialogState = remember { mutableStateOf<String?>(null) }
    val minutesState = remember { mutableIntStateOf(manager.timerMinutes.value) }
    val selectionState = remember { mutableIntStateOf(manager.darkMode.value) }
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ShotsText("Settings", style = ShotsTheme.typography.headlineSmall)
        SETTINGS_ROWS.forEachIndexed { index, title ->
            val onClick: () -> Unit = when (index) {
                0 -> { { dialogState.value = title } }
                SETTINGS_ROWS.lastIndex -> onOpenPermissions
                else -> { { openState.value = if (openState.value == title) null else title } }
            }
            ShotsCard(Modifier.fillMaxWidth()) {
                SettingsRowContent(
                    title, accent, context, onClick, manager, app, openState, manager.darkMode, manager.accent, 200L,
                    index, THEME_OPTIONS, minutesState, manager.snoozeMinutes, manager.showEditButton, dialogState, true,
                )(currentComposer, 0)
            }
        }
    }
    if (dialogState.value != null) {
        SmoothDialog(
            onDismissRequest = { dialogState.value = null },
            title = "Theme",
            content = {
                Column { ThemeOptionsContent(accent, THEME_OPTIONS, manager, app, selectionState, manager.darkMode, manager.accent)(this, currentComposer, 0) }
            },
            actions = {
                ShotsButton(onClick = { dialogState.value = null }, variant = ShotsButtonVariant.Text) {
                    ShotsText("Done", color = ShotsTheme.colorScheme.primary)
                }
            },
        )
    }
}

/**
 * One settings row, by [index]: Theme (its option, opening the dialog), Accent (the accent
 * slider), Timer and Snooze (minutes sliders), Edit button (a switch), Permissions. The slider
 * rows open under their title when [openState] names it.
 */
@Suppress("UNCHECKED_CAST")
internal fun settingsRow(
    title: String, accent: AppAccent, context: Context, onClick: () -> Unit, manager: PreferencesManager, app: ShotsApp,
    openState: MutableState<String?>, themeState: State<Int>, accentState: State<Int>, duration: Long, index: Int,
    options: List<Pair<String, String>>, minutesState: MutableState<Int>, snoozeState: State<Int>, editState: State<Boolean>,
    dialogState: MutableState<String?>, enabled: Boolean, composer: Composer?, changed: Int?,
) {
    val content: @Composable () -> Unit = {
        val scope = rememberCoroutineScope()
        val secondary = ShotsTheme.colorScheme.secondary
        val value = when (index) {
            0 -> options[themeState.value.coerceIn(options.indices)].first
            1 -> AppAccent.of(accentState.value).name
            2 -> "${minutesState.value} min"
            3 -> "${snoozeState.value} min"
            else -> ""
        }
        Column(Modifier.fillMaxWidth()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ShotsText(title, Modifier.weight(1f))
                if (index == 4) {
                    Switch(editState.value, { scope.launch { setShowEditButton(manager, it) } }, enabled = enabled)
                } else {
                    ShotsText(value, color = if (index == 1) ShotsTheme.colorScheme.primary else secondary)
                }
            }
            AnimatedVisibility(
                visible = openState.value == title && index in 1..3 && dialogState.value == null,
                enter = fadeIn(tween(duration.toInt())) + expandVertically(tween(duration.toInt())),
                exit = fadeOut(tween(duration.toInt())) + shrinkVertically(tween(duration.toInt())),
            ) {
                when (index) {
                    1 -> AccentSlider(accentState.value / AppAccent.entries.lastIndex.toFloat(), {
                        val picked = accentIndexOf(it)
                        if (picked != accentState.value) scope.launch { setAccent(manager, picked, app) }
                    })
                    2 -> ShotsSlider(
                        minutesState.value.toFloat(), { minutesState.value = it.roundToInt() }, valueRange = 1f..240f,
                        onValueChangeFinished = { scope.launch { setTimerMinutes(manager, minutesState.value) } },
                    )
                    else -> ShotsSlider(
                        snoozeState.value.toFloat(), { scope.launch { setSnoozeMinutes(manager, it.roundToInt()) } },
                        valueRange = 5f..240f,
                    )
                }
            }
        }
    }
    (content as (Composer?, Int) -> Unit)(composer, changed ?: 0)
}

/** The theme dialog's options: a tap selects one and saves it. */
@Suppress("UNCHECKED_CAST")
internal fun themeOptionsContent(
    accent: AppAccent, options: List<Pair<String, String>>, manager: PreferencesManager, app: ShotsApp,
    selectionState: MutableState<Int>, darkModeState: State<Int>, accentState: State<Int>,
    scope: ColumnScope, composer: Composer?, changed: Int?,
) {
    val content: @Composable () -> Unit = {
        val coroutines = rememberCoroutineScope()
        options.forEachIndexed { i, (label, description) ->
            val selected = darkModeState.value == i
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(role = Role.RadioButton) {
                        selectionState.value = i
                        coroutines.launch { setDarkMode(manager, i, app, options.map { it.first }) }
                    }
                    .padding(vertical = 10.dp, horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    ShotsText(label, color = if (selected) ShotsTheme.colorScheme.primary else Color.Unspecified)
                    ShotsText(description, color = ShotsTheme.colorScheme.secondary, style = ShotsTheme.typography.labelMedium)
                }
                if (selected) ShotsText("\u2713", color = ShotsTheme.colorScheme.primary)
            }
        }
    }
    with(scope) { (content as (Composer?, Int) -> Unit)(composer, changed ?: 0) }
}
