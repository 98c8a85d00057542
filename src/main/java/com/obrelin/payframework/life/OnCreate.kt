/*
 * Runtime-retained marker whose requestCode RequestMethodFinder compares when choosing a method to
 * invoke.
 */
package com.obrelin.payframework.life

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnCreate(val requestCode: Int)
