/*
 * Function object that opens the account login dialog when invoked, used as a click handler.
 */
package com.obrelin.login.business.ui

object AccountClickAction : () -> Unit {
    override fun invoke() {
        AccountLoginDialog.show()
    }

}
