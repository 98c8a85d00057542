package com.obrelin.base.net

/**
 * Success result carrying the response data.
 */
data class ApiSuccessResponse<T>(
    override var data: T?,
) : ApiResponse<T>(data = data)
