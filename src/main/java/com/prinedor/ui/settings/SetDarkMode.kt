/*
 * Saves the dark-mode index, then reports its label from themeOptions, which must contain that
 * index.
 */
package com.prinedor.ui.settings

import com.prinedor.ShotsApp
import com.prinedor.data.PreferencesManager

internal suspend fun setDarkMode(
    prefs: PreferencesManager,
    index: Int,
    app: ShotsApp,
    themeOptions: List<String>
) {
  prefs.setDarkMode(index)
  app.trackSettingChanged("theme", themeOptions[index])
}
