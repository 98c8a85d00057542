/*
 * A property delegate that holds an SdkManagerApi. Reads return the stored value, and writes are
 * kept only when the owning object is SdkManager.Companion.
 */
package com.obrelin.login.business

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SdkManagerApiByLazy : ReadWriteProperty<Any, SdkManagerApi?> {

	var sdkManagerApi: SdkManagerApi? = null

	override fun getValue(thisRef: Any, property: KProperty<*>): SdkManagerApi? {
		return this.sdkManagerApi
	}

	override fun setValue(thisRef: Any, property: KProperty<*>, value: SdkManagerApi?) {
		// Writes from any other owner are silently dropped.
		if (thisRef is SdkManager.Companion) {
			this.sdkManagerApi = value
		}
	}
	
}
