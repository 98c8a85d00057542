/*
 * Runs the same form check as CheckChangeWatcher, but on every text change. Typing into any
 * watched field therefore re-tests all watched fields together, not just the one being edited.
 */
package com.obrelin.login.business.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import androidx.appcompat.widget.AppCompatTextView

class EmailInputWatcher(private val views: Array<View>, private val enableView: AppCompatTextView, private val disableView: AppCompatTextView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Only this hook acts, and the two others are empty. Text is trimmed first, so input such as "
     * " counts as blank and makes the check fail.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val cloneViews: Array<View> = views.clone()
        val states: MutableList<Boolean> = mutableListOf()
        cloneViews.forEach {
            when (it) {
                is EditText -> states.add(it.text.trim().toString().trim().isNotBlank())
                is CheckBox -> states.add(it.isChecked)
            }
        }
        if (states.all { it }) {
            enableView.isEnabled = true
        } else {
            disableView.isEnabled = false
        }
        states.clear()
    }
}
