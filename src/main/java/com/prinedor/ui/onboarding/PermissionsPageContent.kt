/*
 * Adapts permissionsPageContent to a two-argument function. The five grant flags, the five request
 * callbacks and grantedCount are captured once. Each invoke forwards them together with the
 * composer and changed flags it receives, and returns what permissionsPageContent returns.
 */
package com.prinedor.ui.onboarding

import androidx.compose.runtime.Composer

/**
 * Field order matches the argument order passed to permissionsPageContent, so the two must be
 * reordered together.
 */
class PermissionsPageContent(
    val readScreenshotsGranted: Boolean,
    val notificationsGranted: Boolean,
    val overlayGranted: Boolean,
    val exactAlarmsGranted: Boolean,
    val backgroundGranted: Boolean,
    val requestReadScreenshots: () -> Unit,
    val requestNotifications: () -> Unit,
    val requestOverlay: () -> Unit,
    val requestExactAlarms: () -> Unit,
    val requestBackground: () -> Unit,
    val grantedCount: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Captured fields pass through unchanged; callers supply a Composer and an Int, and other
     * types throw ClassCastException.
     */
    override fun invoke(composer: Any?, changed: Any?): Any = permissionsPageContent(
        readScreenshotsGranted, notificationsGranted, overlayGranted, exactAlarmsGranted, backgroundGranted,
        requestReadScreenshots, requestNotifications, requestOverlay, requestExactAlarms, requestBackground, grantedCount,
        composer as Composer,
        changed as Int
    )
}
