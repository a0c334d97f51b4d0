/*
 * Wraps AppCompat's AlertDialog. The title, message, button labels and callbacks are fixed when
 * the wrapper is constructed, and the same dialog is shown again each time.
 */
package com.wildapricot.appformembers.Presentation.Components

import android.content.Context

/**
 * A two-button alert built once from its props and shown or dismissed on demand.
 */
class AlertDialog(context: Context, props: Props) {
    data class Props(
        val title: String,
        val message: String,
        val cancel: String,
        val confirm: String,
        val onCancel: () -> Unit,
        val onConfirm: () -> Unit
    )

    private val dialog = androidx.appcompat.app.AlertDialog.Builder(context)
        .setTitle(props.title)
        .setMessage(props.message)
        .setNegativeButton(props.cancel) { _, _ -> props.onCancel() }
        .setPositiveButton(props.confirm) { _, _ -> props.onConfirm() }
        .setCancelable(false)
        .create()

    fun show() {
        // Calling this while the dialog is visible has no effect.
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
