/*
 * Runs the supplied dismiss callback immediately; nothing is saved or scheduled here.
 */
package com.prinedor.ui.overlay

private suspend fun scheduleMinutes(onDismiss: () -> Unit) { onDismiss() }
