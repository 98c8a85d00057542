/*
 * Runtime-retained marker for a hook that ProxyFragment calls reflectively during onStop when
 * requestCode equals ON_STOP_CODE.
 */
package com.obrelin.base.proxy.life

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 *
 * Desc: 重写OnStop
 *
 */
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnStop(val requestCode: Int)
