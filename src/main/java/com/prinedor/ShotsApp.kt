/*
 * The application object. It creates the database and the preferences lazily, on first use, and
 * writes analytics events to the log under the tag ShotsAnalytics.
 */
package com.prinedor

import android.app.Application
import android.util.Log
import com.prinedor.data.PreferencesManager
import com.prinedor.data.ScreenshotDatabase

/**
 * The application: holds the database and the preferences that the screens are handed, and
 * records analytics events (an outside service; here each event goes to the log).
 */
class ShotsApp : Application() {
    val database: ScreenshotDatabase by lazy { ScreenshotDatabase.create(this) }
    val preferences: PreferencesManager by lazy { PreferencesManager(this) }

    /**
     * For example, trackSettingChanged("accent", 2) logs "setting_changed accent=2"; a null value
     * prints as null.
     */
    fun trackSettingChanged(key: String, value: Any?) = track("setting_changed", "$key=$value")

    fun trackScreenshotAction(action: String) = track("screenshot_action", action)

    private fun track(event: String, detail: String) {
        Log.i("ShotsAnalytics", "$event $detail")
    }
}
