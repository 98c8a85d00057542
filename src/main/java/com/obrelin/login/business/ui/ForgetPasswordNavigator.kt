package com.obrelin.login.business.ui

/**
 * "Forgot password" from the account login: the recovery screen.
 */
object ForgetPasswordNavigator {

    fun navigate() = ForgetPasswordDialog.show()
}
