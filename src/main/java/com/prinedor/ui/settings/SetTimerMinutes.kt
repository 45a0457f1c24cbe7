/*
 * Saves the timer length in minutes, passing the value through unchecked.
 */
package com.prinedor.ui.settings

import com.prinedor.data.PreferencesManager

internal suspend fun setTimerMinutes(prefs: PreferencesManager, minutes: Int) {
  prefs.setTimerMinutes(minutes)
}
