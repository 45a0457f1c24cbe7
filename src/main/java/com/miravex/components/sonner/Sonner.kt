/*
 * Draws toast messages. SonnerVisualsImpl carries the message, an optional sub-message, the
 * variant and the action label as SnackbarVisuals. Its duration defaults to Short without an
 * action and Indefinite with one, so a toast with a button waits for the user. SonnerHost hands a
 * SnackbarHostState to Material's SnackbarHost, which queues and times the snackbars. Sonner is
 * the card itself, coloured by the variant's alert colours, and it shows buttons only for the
 * callbacks it is given.
 */
package com.miravex.components.sonner

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.miravex.components.AlertDefaults
import com.miravex.components.AlertVariant
import com.miravex.components.Button
import com.miravex.components.ButtonSize
import com.miravex.components.IconButton
import com.miravex.themes.komoTypography
import com.miravex.themes.radius
import com.miravex.themes.styles

/**
 * Snackbar visuals that [SonnerHost] draws as a [Sonner]: a message with an optional
 * [subMessage], action and dismiss button, in the colours of [variant].
 */
data class SonnerVisualsImpl(
    override val message: String,
    val subMessage: String? = null,
    val variant: AlertVariant = AlertVariant.Default,
    override val actionLabel: String? = null,
    override val withDismissAction: Boolean = false,
    override val duration: SnackbarDuration =
        if (actionLabel == null) SnackbarDuration.Short else SnackbarDuration.Indefinite,
) : SnackbarVisuals

/** Shows the host's snackbars: [SonnerVisualsImpl] as a Sonner, any other visuals as a standard snackbar. */
@Composable
fun SonnerHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) =
    SnackbarHost(hostState, modifier, snackbar = ComposableSingletonsSonnerHost.sonnerSnackbar)

/** A toast card: label and description, an optional action button and an optional close button. */
@Composable
fun Sonner(
    label: String,
    description: String? = null,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    variant: AlertVariant = AlertVariant.Default,
) {
    // The border, title and description colours all come from the alert palette of variant, so a
    // toast matches the Alert of the same variant.
    val colors = AlertDefaults.colors(variant)
    val shape = RoundedCornerShape(MaterialTheme.radius.md)
    // The first 12.dp padding lies outside the background and acts as a margin; the later padding
    // insets the text inside the border.
    Row(
        modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth()
            .background(MaterialTheme.styles.snackbar, shape)
            .border(1.dp, colors.borderColors, shape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the texts all the space the buttons leave, which pushes the buttons to
        // the end.
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.komoTypography.bodyMedium.copy(color = colors.titleColor))
            if (description != null) {
                Text(description, style = MaterialTheme.komoTypography.body.copy(color = colors.descriptionColor))
            }
        }
        // Needs both the text and the handler; either one alone shows no button.
        if (actionText != null && onAction != null) {
            Button(onClick = onAction, size = ButtonSize.Sm) { Text(actionText) }
        }
        // With no onDismiss the toast has no close button.
        if (onDismiss != null) {
            IconButton(onClick = onDismiss, size = ButtonSize.IconSm, content = ComposableSingletonsSonner.closeIcon)
        }
    }
}
