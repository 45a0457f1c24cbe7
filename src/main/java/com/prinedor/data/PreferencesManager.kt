/*
 * Loads each setting once into a Compose state when constructed and exposes it read-only. Changes
 * go through one suspend helper, which updates the state and then saves the value.
 */
package com.prinedor.data

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's settings, saved in SharedPreferences and observable as Compose state. darkMode is an
 * index into the theme options: 0 follows the system, 1 light, 2 dark; accent indexes AppAccent.
 */
class PreferencesManager(context: Context) {
    private val prefs = context.getSharedPreferences("shots_prefs", Context.MODE_PRIVATE)

    /**
     * Defaults when a key is missing: follow the system theme, first accent, a 15-minute timer, a
     * 30-minute snooze, edit button shown, onboarding not done.
     */
    private val _darkMode = mutableStateOf(prefs.getInt(KEY_DARK_MODE, 0))
    private val _accent = mutableStateOf(prefs.getInt(KEY_ACCENT, 0))
    private val _timerMinutes = mutableStateOf(prefs.getInt(KEY_TIMER, 15))
    private val _snoozeMinutes = mutableStateOf(prefs.getInt(KEY_SNOOZE, 30))
    private val _showEditButton = mutableStateOf(prefs.getBoolean(KEY_EDIT, true))
    private val _onboardingDone = mutableStateOf(prefs.getBoolean(KEY_ONBOARDING, false))

    val darkMode: State<Int> get() = _darkMode
    val accent: State<Int> get() = _accent
    val timerMinutes: State<Int> get() = _timerMinutes
    val snoozeMinutes: State<Int> get() = _snoozeMinutes
    val showEditButton: State<Boolean> get() = _showEditButton
    val onboardingDone: State<Boolean> get() = _onboardingDone

    suspend fun setDarkMode(index: Int) = put(_darkMode, KEY_DARK_MODE, index)
    suspend fun setAccent(index: Int) = put(_accent, KEY_ACCENT, index)
    suspend fun setTimerMinutes(minutes: Int) = put(_timerMinutes, KEY_TIMER, minutes)
    suspend fun setSnoozeMinutes(minutes: Int) = put(_snoozeMinutes, KEY_SNOOZE, minutes)
    suspend fun setShowEditButton(enabled: Boolean) = put(_showEditButton, KEY_EDIT, enabled)
    suspend fun setOnboardingDone(done: Boolean) = put(_onboardingDone, KEY_ONBOARDING, done)

    /**
     * The state changes first, on the caller's thread, so the UI updates before the disk write
     * ends; commit is synchronous, hence Dispatchers.IO.
     */
    private suspend fun <T> put(state: MutableState<T>, key: String, value: T) {
        state.value = value
        withContext(Dispatchers.IO) {
            prefs.edit().apply {
                // Only Boolean and Int are handled, and any other T would fail the cast; every
                // setter passes one of the two.
                if (value is Boolean) putBoolean(key, value) else putInt(key, value as Int)
            }.commit()
        }
    }

    private companion object {
        const val KEY_DARK_MODE = "dark_mode"
        const val KEY_ACCENT = "accent"
        const val KEY_TIMER = "timer_minutes"
        const val KEY_SNOOZE = "snooze_minutes"
        const val KEY_EDIT = "show_edit_button"
        const val KEY_ONBOARDING = "onboarding_done"
    }
}
