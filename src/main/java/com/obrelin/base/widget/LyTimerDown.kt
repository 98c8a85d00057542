/*
 * A countdown shown on a TextView. Once the caller starts the timer, each tick disables the view,
 * applies the tips colour and shows the seconds left. onFinish then shows the request text,
 * enables the view again and applies the button colour.
 */
package com.obrelin.base.widget

import android.os.CountDownTimer
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obrelin.base.baselibrary.R
import com.obrelin.base.utils.FormatUtils

/**
 * Countdown shown on a TextView (60s by default, ticking every second).
 */
class LyTimerDown@JvmOverloads constructor(
    var textView: TextView,
    millisInFuture: Long = 60000,
    countDownInterval: Long = 1000) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.apply {
            isEnabled = false
            // The colour comes from a theme attribute: FormatUtils.getAttrId resolves it to a
            // resource id before it is looked up.
            setTextColor(ContextCompat.getColor(context, FormatUtils.getAttrId(context,R.attr.ds_sdk_tips_text_color)))
            // Integer division truncates, so 59500 ms left shows "59s".
            text = StringBuilder().append(millisUntilFinished / 1000).append("s")
        }

    }

    override fun onFinish() {
        textView.apply {
            text = FormatUtils.getRequestString()
            isEnabled = true
            setTextColor(resources.getColor( FormatUtils.getAttrId(context,R.attr.ds_sdk_button_null_text_color)))
        }

    }


}
