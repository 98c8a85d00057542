/*
 * Holds at most one loading dialog: start dismisses any earlier one and shows a new one on the UI
 * thread; stop dismisses it on its owner's UI thread. A null activity makes start do nothing.
 */
package com.obrelin.payframework.ui

import android.app.Activity
import com.talletra.sdk.common.widget.LyProgressDialog

/**
 * The loading dialog of the pay framework; callable from any thread.
 */
object ForeignPayDialogHelper {
    private var dialog: LyProgressDialog? = null

    fun startProgressDialog(activity: Activity?) {
        activity?.runOnUiThread {
            dialog?.dismiss()
            dialog = LyProgressDialog(activity).apply {
                setOwnerActivity(activity)
                show()
            }
        }
    }

    fun stopProgressDialog() {
        dialog?.let { d -> d.ownerActivity?.runOnUiThread { d.dismiss() } }
        dialog = null
    }
}
