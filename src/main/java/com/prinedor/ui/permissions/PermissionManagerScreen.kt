package com.prinedor.ui.permissions

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.prinedor.ui.components.ComposableSingletonsShotsKit
import com.prinedor.ui.components.ShotsButton
import com.prinedor.ui.components.ShotsButtonVariant
import com.prinedor.ui.components.ShotsCard
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.onboarding.ObserverDisposable
import com.prinedor.ui.theme.ShotsTheme

/** What the app asks for: a runtime [permission], or else a system setting opened with [settingsAction]. */
data class AppPermission(val title: String, val permission: String?, val settingsAction: String?)

/**
 * Reading images, notifications, the overlay over other apps, exact alarms, and (onboarding only)
 * freedom from battery optimisation.
 */
val APP_PERMISSIONS = listOf(
    AppPermission("Read screenshots", Manifest.permission.READ_MEDIA_IMAGES, null),
    AppPermission("Notifications", Manifest.permission.POST_NOTIFICATIONS, null),
    AppPermission("Show over other apps", null, Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
    AppPermission("Exact alarms", null, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM),
    AppPermission("Run in background", null, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
)

fun isGranted(context: Context, p: AppPermission): Boolean = when (p.settingsAction) {
    null -> ContextCompat.checkSelfPermission(context, p.permission!!) == PackageManager.PERMISSION_GRANTED
    Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> Settings.canDrawOverlays(context)
    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM -> context.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()
    else -> context.getSystemService(PowerManager::class.java)!!.isIgnoringBatteryOptimizations(context.packageName)
}

/**
 * The grant states, read again each time the screen resumes (the user may come back from a
 * system setting), with the function that requests one: the permission dialog or its setting.
 */
@Composable
fun rememberPermissions(): Pair<List<Boolean>, (AppPermission) -> Unit> {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    var tick by remember { mutableIntStateOf(0) }
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) tick++ }
        owner.lifecycle.addObserver(observer)
        ObserverDisposable(owner, observer)
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick++ }
    val granted = remember(tick) { APP_PERMISSIONS.map { isGranted(context, it) } }
    return granted to { p ->
        if (p.permission != null) launcher.launch(p.permission)
        else context.startActivity(Intent(p.settingsAction, Uri.parse("package:${context.packageName}")))
    }
}

/** Each permission the app's features need, its state and a Grant; and the app's auto-start setting. */
@Composable
fun PermissionManagerScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val (granted, request) = rememberPermissions()
    Column(modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ShotsButton(onClick = onBack, variant = ShotsButtonVariant.Text, content = ComposableSingletonsShotsKit.backButtonContent)
        ShotsText("Permissions", style = ShotsTheme.typography.headlineSmall)
        APP_PERMISSIONS.take(4).forEachIndexed { i, p ->
            ShotsCard(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        ShotsText(p.title)
                        ShotsText(if (granted[i]) "Granted" else "Not granted", color = ShotsTheme.colorScheme.secondary)
                    }
                    if (!granted[i]) {
                        ShotsButton(onClick = { request(p) }, content = ComposableSingletonsPermissionManagerScreen.grantButtonContent)
                    }
                }
            }
        }
        ShotsButton(
            onClick = {
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")))
            },
            Modifier.fillMaxWidth(),
            ShotsButtonVariant.Outline,
            content = ComposableSingletonsPermissionManagerScreen.allowAutoStartButtonContent,
        )
    }
}
