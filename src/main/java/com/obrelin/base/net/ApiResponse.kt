/*
 * Serializable response holder; isSuccess accepts only code 0 or 200, so a null or any other code
 * counts as failure.
 */
package com.obrelin.base.net

import java.io.Serializable

@Suppress("unused", "MemberVisibilityCanBePrivate")
open class ApiResponse<T>(
    open var data: T? = null,
    open var code: Int? = 200,
    open var message: String? = null,
    open val error: Throwable? = null
) : Serializable {

    val isSuccess get() = code == 0 || code == 200
}
