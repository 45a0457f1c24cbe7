/*
 * Starts the app's activity and composes its root. onCreate starts ScreenshotService, ignoring any
 * failure, and hands the ShotsApp application to ShotsRoot. ShotsRoot builds the theme from the
 * saved settings and picks one screen: the permission manager when its flag is set, otherwise
 * onboarding until the preference says it is done, otherwise home, history and settings with a
 * bottom bar. Screens switch only through these flags, so leaving permissions returns to whatever
 * the other flags select.
 */
package com.prinedor

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.miravex.themes.styles
import com.prinedor.service.ScreenshotService
import com.prinedor.ui.components.ShotsBottomNav
import com.prinedor.ui.components.ShotsDestination
import com.prinedor.ui.history.HistoryScreen
import com.prinedor.ui.main.HomeScreen
import com.prinedor.ui.onboarding.OnboardingScreen
import com.prinedor.ui.permissions.PermissionManagerScreen
import com.prinedor.ui.settings.SettingsScreen
import com.prinedor.ui.theme.AppAccent
import com.prinedor.ui.theme.ShotsTheme
import com.prinedor.ui.theme.isDarkTheme
import kotlinx.coroutines.launch

/** The launcher: onboarding on first launch, then home, history and settings. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screenshot observer runs while the app does.
        runCatching { startService(Intent(this, ScreenshotService::class.java)) }
        // Assumes the manifest names ShotsApp as the application class; any other class would
        // throw ClassCastException here.
        val app = application as ShotsApp
        setContent { ShotsRoot(app) }
    }
}

/** The app's screens in its theme, which follows the theme and accent settings. */
@Composable
fun ShotsRoot(app: ShotsApp) {
    val prefs = app.preferences
    val scope = rememberCoroutineScope()
    // Reads the theme and accent states, so changing either setting recomposes the tree in the new
    // theme.
    ShotsTheme(darkTheme = isDarkTheme(prefs), accent = AppAccent.of(prefs.accent.value)) {
        // rememberSaveable keeps the tab and the permissions flag through rotation and process
        // recreation.
        var destination by rememberSaveable { mutableStateOf(ShotsDestination.Home) }
        var permissions by rememberSaveable { mutableStateOf(false) }
        // Keeps the onboarding's page while the permission screen stands in for it.
        val saved = rememberSaveableStateHolder()
        Box(Modifier.fillMaxSize().background(MaterialTheme.styles.background).safeDrawingPadding()) {
            // The order matters: permissions wins over onboarding, so both onboarding and settings
            // can open it.
            when {
                permissions -> PermissionManagerScreen(onBack = { permissions = false })
                // The keyed holder keeps onboarding's saved state while the permission screen
                // replaces it, so returning resumes on the same page.
                !prefs.onboardingDone.value -> saved.SaveableStateProvider("onboarding") {
                    // setOnboardingDone updates the state before writing to disk, so the tabs
                    // appear at once.
                    OnboardingScreen(
                        onComplete = { scope.launch { prefs.setOnboardingDone(true) } },
                        onOpenPermissions = { permissions = true },
                    )
                }
                else -> Column {
                    // Weight 1 gives the bottom bar its own height and the screen everything else.
                    Box(Modifier.weight(1f)) {
                        when (destination) {
                            ShotsDestination.Home -> HomeScreen(app)
                            ShotsDestination.History -> HistoryScreen(app, onOpenSettings = { destination = ShotsDestination.Settings })
                            ShotsDestination.Settings -> SettingsScreen(app, onOpenPermissions = { permissions = true })
                        }
                    }
                    // selectedColor comes from the app theme's primary, which follows the accent.
                    ShotsBottomNav(destination, { destination = it }, selectedColor = ShotsTheme.colorScheme.primary)
                }
            }
        }
    }
}
