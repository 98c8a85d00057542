/*
 * Re-checks a form each time a checkbox toggles. Every EditText must hold non-blank text and every
 * CheckBox must be checked before enableView is turned on; otherwise disableView is turned off.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.widget.AppCompatTextView

class CheckChangeWatcher(private val views: Array<View>, private val enableView: AppCompatTextView, private val disableView: AppCompatTextView) :
        CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val cloneViews: Array<View> = views.clone()
        val states: MutableList<Boolean> = mutableListOf()
        cloneViews.forEach {
            when (it) {
                is EditText -> states.add(it.text.trim().toString().trim().isNotBlank())
                is CheckBox -> states.add(it.isChecked)
            }
        }
        // all on an empty list is true, so an array with no EditText or CheckBox enables the view.
        // Views of any other type add no entry.
        if (states.all { it }) {
            enableView.isEnabled = true
        } else {
            disableView.isEnabled = false
        }
        states.clear()
    }
}
