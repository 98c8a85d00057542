package com.talletra.sdk.common.business

import android.content.Intent
import android.os.Bundle

/**
 * The game activity's lifecycle, as a channel receives it.
 */
interface LifeCoreBusiness {
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onRestart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
