/*
 * Clicking the customer service entry opens ServiceDialog through this callable object.
 */
package com.obrelin.login.business.ui

internal object CustomerServiceAction : () -> Unit {
    override fun invoke() {
        openCustomerService()
    }

    private fun openCustomerService() {
        ServiceDialog.show()
    }
}
