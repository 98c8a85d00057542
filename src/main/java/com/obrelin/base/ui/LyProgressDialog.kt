package com.obrelin.base.ui

import android.content.Context

/**
 * The SDK's loading dialog: the channel core's dialog, with its layout, style, spinner and text.
 */
class LyProgressDialog(context: Context?) : com.talletra.sdk.common.widget.LyProgressDialog(context)
