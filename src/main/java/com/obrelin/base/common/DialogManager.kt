/*
 * Keeps a lazily created, synchronized singleton stack of the DialogFragments currently shown.
 * Adding a dialog first dismisses any tracked dialog of the same class, so each class has at most
 * one entry. Dialogs that implement Observer are registered with ObservableManager on add and
 * unregistered when finished.
 */
package com.obrelin.base.common

import android.app.DialogFragment
import com.obrelin.base.design.Observer
import java.util.Stack
import kotlin.LazyThreadSafetyMode

class DialogManager private constructor() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogManager() }
    }

    private val dialogStack = Stack<DialogFragment>()

    fun addDialog(dialog: DialogFragment) {
        (dialog as? Observer)?.also { ObservableManager.instance.addObserver(it) }
        // filter builds a separate list, so finishDialog can remove from dialogStack while this
        // loop runs.
        dialogStack.filter { it.javaClass.name == dialog.javaClass.name }.forEach {
            finishDialog(it)
        }
        dialogStack.add(dialog)
    }

    fun finishDialog(dialog: DialogFragment) {
        (dialog as? Observer)?.also { ObservableManager.instance.deleteObserver(it) }
        dialog.dismissAllowingStateLoss()
        dialogStack.remove(dialog)
    }

    /**
     * Stack.lastElement throws NoSuchElementException when no dialog is tracked.
     */
    fun currentDialog(): DialogFragment = dialogStack.lastElement()

    fun finishAllDialog() {
        dialogStack.forEach {
            (it as? Observer)?.also { ObservableManager.instance.deleteObserver(it) }
            it.dismissAllowingStateLoss()
        }
        dialogStack.clear()
    }

}
