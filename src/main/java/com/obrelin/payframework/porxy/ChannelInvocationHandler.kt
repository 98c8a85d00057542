package com.obrelin.payframework.porxy

import com.obrelin.payframework.business.InnerCoreBusiness
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * The InvocationHandler of a registered channel's proxy: each call goes to the channel itself.
 */
class ChannelInvocationHandler(private val business: InnerCoreBusiness?) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        try {
            return method.invoke(business, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
