/*
 * Supplies one shared snackbar renderer that checks each SnackbarData's visuals type and wires the
 * Sonner's callbacks back to that same SnackbarData, so the action and dismiss results reach
 * whoever showed it.
 */
package com.miravex.components.sonner

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

/**
 * Contenido del snackbar: muestra un Sonner estilizado para [SonnerVisualsImpl]
 * y un Snackbar estándar para cualquier otro tipo de visuals.
 */
internal object ComposableSingletonsSonnerHost {
    @JvmField
    val sonnerSnackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
        val visuals = snackbarData.visuals
        if (visuals is SonnerVisualsImpl) {
            // Each callback is null unless its visuals ask for it. A null actionLabel gives a null
            // onAction, and withDismissAction false gives a null onDismiss.
            Sonner(
                label = visuals.message,
                description = visuals.subMessage,
                actionText = visuals.actionLabel,
                onAction = if (visuals.actionLabel != null) {
                    { snackbarData.performAction() }
                } else null,
                onDismiss = if (visuals.withDismissAction) {
                    { snackbarData.dismiss() }
                } else null,
                variant = visuals.variant
            )
        } else {
            // Visuals of any other type fall back to Material3's default Snackbar, built from the
            // same data.
            Snackbar(snackbarData = snackbarData)
        }
    }
}
