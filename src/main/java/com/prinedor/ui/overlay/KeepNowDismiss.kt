/*
 * Calls the given dismiss callback at once and does nothing else.
 */
package com.prinedor.ui.overlay

private suspend fun keepNow(onDismiss: () -> Unit) { onDismiss() }
