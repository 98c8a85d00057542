package com.obrelin.base.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.obrelin.base.baselibrary.R

/**
 * The loading dialog: the channel core's layout, style and spinning animation.
 */
class LyProgressDialog(context: Context?) : Dialog(context!!, R.style.dialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ilong_progress)
        val animation = AnimationUtils.loadAnimation(context, R.anim.loading)
        animation.interpolator = LinearInterpolator()
        animation.duration = 1000
        findViewById<ImageView>(R.id.iv_loading).startAnimation(animation)
    }
}
