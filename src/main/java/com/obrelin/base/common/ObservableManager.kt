/*
 * A lazily created, synchronized singleton Observable that DialogManager uses to register Observer
 * dialogs.
 */
package com.obrelin.base.common

import com.obrelin.base.design.Observable
import kotlin.LazyThreadSafetyMode

class ObservableManager : Observable() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ObservableManager() }
    }

}
