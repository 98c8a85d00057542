package com.obrelin.payframework.business

/**
 * A channel reports the end of its initialisation here.
 */
interface InitStateCall {
    fun succeed()
}
