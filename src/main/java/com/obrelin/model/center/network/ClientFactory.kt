/*
 * Function object that returns a new CenterApi on every invoke.
 */
package com.obrelin.model.center.network

internal object ClientFactory : () -> CenterApi {
    override fun invoke(): CenterApi {
        return CenterApi()
    }
}
