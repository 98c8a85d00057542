package com.talletra.sdk.common.widget

import android.app.Activity

/**
 * The one loading dialog the channel core shows while the channel works.
 */
object LoadingDialogHelper {
    private var dialog: LyProgressDialog? = null

    fun startProgressDialog(activity: Activity) {
        stopProgressDialog()
        dialog = LyProgressDialog(activity).apply { show() }
    }

    fun stopProgressDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
