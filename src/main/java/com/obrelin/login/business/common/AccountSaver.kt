/*
 * Saves accounts into the login history and builds the agreement text. save() reads the
 * credentials left in LoginCommon and the token in BaseConstance, so it must run after they are
 * set; save(mail, password) sets LoginCommon itself first. bindAgreement appends each agreement
 * name to the tip as a link.
 */
package com.obrelin.login.business.common

import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.login.R
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.saveAddHistory

/**
 * Writes logged-in accounts into the login history, and links the agreements of a register panel.
 */
object AccountSaver {

    /** The account just logged in, with how it logged in (else the type of the history entry it came from). */
    fun save() {
        // Example: a stored login type of -1 fails the takeIf check, so LoginCommon.type, 1 by
        // default, is saved instead.
        saveAddHistory(
            LoginHistoryData(
                username = LoginCommon.username,
                password = LoginCommon.password,
                token = BaseConstance.user_app_token,
                time = System.currentTimeMillis(),
                type = LoginCommon.getLoginType().takeIf { it >= 0 } ?: LoginCommon.type
            )
        )
    }

    fun save(mail: String, password: String) {
        LoginCommon.saveUsername(mail)
        LoginCommon.savePassword(password)
        LoginCommon.saveLoginType(1)
        // Saved with an empty token and type 1, the same login type just stored.
        saveAddHistory(LoginHistoryData(mail, password, "", System.currentTimeMillis(), 1))
    }

    fun bindAgreement(textView: TextView) {
        val text = SpannableStringBuilder(getSdkString(R.string.login_agreement_tip))
        listOf(
            getSdkString(R.string.login_agreement_user) to ProviderConstant.USER_AGREEMENT_ZH,
            getSdkString(R.string.login_agreement_privacy) to ProviderConstant.USER_AGREEMENT_PRIVATE
        ).forEach { (name, url) ->
            val start = text.length
            text.append(name)
            // The span runs from the text length before the append to the length after, so it
            // covers exactly the appended name.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        // Without LinkMovementMethod, taps on the clickable spans would not reach them.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
