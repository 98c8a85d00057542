/*
 * Receives each event that Observable.notifyObservers sends, keyed by its event name.
 */
package com.obrelin.base.design

interface Observer {
    fun notifyUpdate(eventKey: String, obj: Any?)
}
