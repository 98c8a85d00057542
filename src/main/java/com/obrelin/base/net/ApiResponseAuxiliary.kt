/*
 * Serializable response shape with errno and errinfo fields, which
 * BaseRepository.executeHttpAuxiliary copies into an ApiResponse code and message.
 */
package com.obrelin.base.net

import java.io.Serializable

open class ApiResponseAuxiliary<T> constructor(
    open val data:T? = null,
    open val errinfo:String? = null,
    open val errno:Int? = null,
): Serializable {

    override fun toString(): String =
        "ApiResponseAuxiliary(data=$data, errinfo=$errinfo, errno=$errno)"
}
