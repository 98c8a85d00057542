/*
 * Builds a single shared DecoratorApi around an SdkManagerApi, created lazily under
 * synchronisation.
 */
package com.obrelin.login.business

import com.obrelin.login.business.macro.ManagerInterface

import kotlin.jvm.JvmStatic

open class SdkManager(managerInterface: ManagerInterface) : ManagerInterface by managerInterface {

	companion object {
		private var manager: SdkManagerApi? by SdkManagerApiByLazy()

		@JvmStatic
		val instance: DecoratorApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			manager = SdkManagerApi()
			DecoratorApi(manager ?: SdkManagerApi())
		}
	}

}
