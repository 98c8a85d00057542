/*
 * Loads a business class by name, wraps the instance in a dynamic proxy whose calls pass through
 * ChannelInvocationHandler, and stores the proxy in ObjectManager under its enum key. Any failure
 * is printed and swallowed, so that key simply stays unregistered.
 */
package com.obrelin.payframework.porxy

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InnerCoreBusiness
import java.lang.reflect.Proxy

class BuilderEntity {

    companion object {
        private val instanceLazy: Lazy<BuilderEntity> = lazy {
            BuilderEntity()
        }

        val instance: BuilderEntity by instanceLazy
    }

    fun register(elementType: EnumInterface) {
        try {
            val classLoader = Thread.currentThread().contextClassLoader
            val channelClass = classLoader?.loadClass(elementType.path)
            // Needs a public no-arg constructor; a class that is not an InnerCoreBusiness fails
            // the cast and lands in the catch.
            val business = channelClass?.newInstance() as InnerCoreBusiness?
            val handler = ChannelInvocationHandler(business)
            // Only proxy when an implementation was loaded and it exposes interfaces
            val interfaces = business?.javaClass?.interfaces
            // getInterfaces lists only directly declared interfaces, so an implementation
            // inheriting InnerCoreBusiness through a superclass yields a proxy that fails the
            // check below.
            if (interfaces != null) {
                val proxy = Proxy.newProxyInstance(
                    ChannelInvocationHandler::class.java.classLoader,
                    interfaces,
                    handler
                )
                if (proxy is InnerCoreBusiness) {
                    ObjectManager.instance.putBusiness(elementType, proxy)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
