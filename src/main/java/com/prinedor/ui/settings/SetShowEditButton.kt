/*
 * Saves whether the edit button is shown, and reports no tracking event.
 */
package com.prinedor.ui.settings

import com.prinedor.data.PreferencesManager

internal suspend fun setShowEditButton(prefs: PreferencesManager, enabled: Boolean) {
  prefs.setShowEditButton(enabled)
}
