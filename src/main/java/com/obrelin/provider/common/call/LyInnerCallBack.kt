/*
 * Two no-argument hooks: showing a guest upgrade and refreshing a time value.
 */
package com.obrelin.provider.common.call

interface LyInnerCallBack {

    fun showGuestUpgrade()

    fun updateTime()

}
