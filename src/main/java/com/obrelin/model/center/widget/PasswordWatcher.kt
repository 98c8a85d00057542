package com.obrelin.model.center.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView

/**
 * Enables the confirm button only while the edited field and the other field both hold text.
 */
class PasswordWatcher(private val confirmTv: AppCompatTextView, private val otherEt: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        confirmTv.isEnabled = !s.isNullOrBlank() && otherEt.text.isNotBlank()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
