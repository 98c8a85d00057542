package com.obrelin.model.center.widget

import com.obrelin.model.center.widget.floatview.FloatView

/**
 * The float button on show and the caller waiting for the email binding's result.
 */
object FloatViewHolder {
    var floatView: FloatView? = null
    var bindEmailCallback: ((Boolean) -> Unit)? = null
}
