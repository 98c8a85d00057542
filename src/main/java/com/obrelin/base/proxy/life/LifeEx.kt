package com.obrelin.base.proxy.life

/**
 *
 * Desc: Activity生命周期Id
 *
 */
//onCreate
const val ON_CREATE_CODE = 10211
//onStart
const val ON_START_CODE = 10212
//onResume
const val ON_RESUME_CODE = 10213
//onPause
const val ON_PAUSE_CODE = 10214
//onStop
const val ON_STOP_CODE = 10215
//onDestroy
const val ON_DESTROY_CODE = 10216
