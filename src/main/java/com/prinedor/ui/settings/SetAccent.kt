/*
 * Saves the chosen accent index, then reports it to the app under the "accent" key.
 */
package com.prinedor.ui.settings

import com.prinedor.ShotsApp
import com.prinedor.data.PreferencesManager

internal suspend fun setAccent(prefs: PreferencesManager, index: Int, app: ShotsApp) {
  prefs.setAccent(index)
  app.trackSettingChanged("accent", index)
}
