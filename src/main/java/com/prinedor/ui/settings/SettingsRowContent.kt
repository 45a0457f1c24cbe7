/*
 * Stores one settings row's inputs as a function object that a composable slot can call with a
 * Composer and change flags. Each call passes every stored value, unchanged, to settingsRow. The
 * row is therefore drawn from the states captured here rather than from copies of their values.
 */
package com.prinedor.ui.settings

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinedor.ShotsApp
import com.prinedor.data.PreferencesManager
import com.prinedor.ui.theme.AppAccent

internal class SettingsRowContent(
    private val title: String,
    private val accent: AppAccent,
    private val context: Context,
    private val onClick: () -> Unit,
    private val manager: PreferencesManager,
    private val app: ShotsApp,
    private val openState: MutableState<String?>,
    private val themeState: State<Int>,
    private val accentState: State<Int>,
    private val duration: Long,
    private val index: Int,
    private val options: List<Pair<String, String>>,
    private val minutesState: MutableState<Int>,
    private val snoozeState: State<Int>,
    private val editState: State<Boolean>,
    private val dialogState: MutableState<String?>,
    private val enabled: Boolean,
) : Function2<Composer?, Int?, Unit> {
    /**
     * Argument order must match settingsRow exactly. themeState and accentState share a type, and
     * so do openState and dialogState, so a swap would still compile but wire in the wrong state.
     */
    override fun invoke(composer: Composer?, changed: Int?) {
        settingsRow(title, accent, context, onClick, manager, app, openState, themeState, accentState, duration, index, options, minutesState, snoozeState, editState, dialogState, enabled, composer, changed)
    }
}
