/*
 * Keeps the registry that BuilderEntity fills: one InnerCoreBusiness per enum key, in a plain
 * HashMap reached through a lazily created singleton.
 */
package com.obrelin.payframework.porxy

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InnerCoreBusiness
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

class ObjectManager {
    private val businessMap: MutableMap<EnumInterface, InnerCoreBusiness> = HashMap<EnumInterface, InnerCoreBusiness>()

    companion object {
        private val instanceLazy: Lazy<ObjectManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ObjectManager()
        }

        val instance: ObjectManager by instanceLazy

    }

    fun getBusiness(elementType: EnumInterface): InnerCoreBusiness? {
        // Returns null for a key that was never registered.
        return businessMap[elementType]
    }

    fun putBusiness(elementType: EnumInterface, business: InnerCoreBusiness) {
        // Registering a key again replaces the earlier business.
        businessMap[elementType] = business
    }

    /**
     * Returns the live map, not a copy, so later puts show through it.
     */
    fun getBusinessMap(): Map<EnumInterface, InnerCoreBusiness> {
        return businessMap
    }
}
