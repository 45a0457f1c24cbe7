package com.miravex.components.sonner

/**
 * Represents the action within a Sonner-styled snackbar.
 *
 * This data class is intended to define the text of the action
 * and the function to execute when the action button is clicked.
 *
 * @property actionText The text displayed on the action button.
 * @property execute The lambda function to be executed when the
 * action button is clicked.
 */
data class SonnerAction(
    val actionText: String,
    val execute: () -> Unit
)
