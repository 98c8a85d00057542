package com.obrelin.login.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The user name on the auto-login screen.
 */
class StrokeText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs)
