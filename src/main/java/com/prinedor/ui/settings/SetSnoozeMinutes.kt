/*
 * Saves the snooze length in minutes and, unlike accent, reports nothing.
 */
package com.prinedor.ui.settings

import com.prinedor.data.PreferencesManager

internal suspend fun setSnoozeMinutes(prefs: PreferencesManager, minutes: Int) {
  prefs.setSnoozeMinutes(minutes)
}
