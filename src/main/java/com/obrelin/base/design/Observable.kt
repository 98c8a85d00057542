package com.obrelin.base.design

/**
 * Sends an event to every registered Observer.
 */
open class Observable {
    private val observers = ArrayList<Observer>()

    fun addObserver(o: Observer) {
        if (!observers.contains(o)) observers.add(o)
    }

    fun deleteObserver(o: Observer) {
        observers.remove(o)
    }

    /**
     * Works on a copy, since an observer may close its dialog and so delete itself.
     */
    fun notifyObservers(eventKey: String, obj: Any?) {
        val copy = ArrayList(observers)
        copy.forEach { it.notifyUpdate(eventKey, obj) }
    }
}
