/*
 * A single no-argument, no-result method for implementers to start phone login.
 */
package com.obrelin.provider.common.call

interface DSPhoneLoginInterface {

    fun phoneLogin()

}
