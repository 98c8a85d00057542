/*
 * Email binding form: an email field, a code field, a send button and a confirm button. Each
 * field's PasswordWatcher checks the other field, so confirm is enabled only while both hold text.
 * Send checks the email format, shows the shared loading dialog, requests a code and starts a
 * countdown on sendTv. Confirm checks email and code, binds, toasts and dismisses on success.
 * handleResponse calls successResponse before finished, so the toast and dismiss happen before
 * bindEmailCallback is told the result.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.model.center.R
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.FloatViewHolder
import com.obrelin.model.center.widget.PasswordWatcher
import kotlinx.coroutines.Dispatchers

/**
 * Binds an email to the account with a code sent to it; the result goes to
 * FloatViewHolder.bindEmailCallback.
 */
class BindEmailDialog : BaseCenterDialog() {

    override fun getLayoutId(): Int = R.layout.ds_center_bind_email

    override fun initView(view: View) {
        val emailEt = view.findViewById<EditText>(R.id.lyCenter_bindEmail_email_et)
        val codeEt = view.findViewById<EditText>(R.id.lyCenter_bindEmail_code_et)
        val sendTv = view.findViewById<TextView>(R.id.lyCenter_bindEmail_send_tv)
        val confirmTv = view.findViewById<AppCompatTextView>(R.id.lyCenter_bindEmail_confirm_tv)
        view.findViewById<LyAppBar>(R.id.lyCenter_bindEmail_bar).apply {
            setTitle(getString(R.string.ds_center_bind_email))
            setBackClick { dismiss() }
            setCloseClick { DialogManager.instance.finishAllDialog() }
        }
        emailEt.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTEMAIL", R.string.ds_center_input_email)
        codeEt.hint = getString(R.string.ds_center_input_code)
        sendTv.text = FormatUtils.getVerifyCode()
        confirmTv.text = FormatUtils.getConfirmString()
        // Watchers only fire on later edits, so the disabled start state has to be set by hand.
        confirmTv.isEnabled = false
        emailEt.addTextChangedListener(PasswordWatcher(confirmTv, codeEt))
        // Crossed watchers: editing either field re-checks both, for example an email typed into
        // an empty code field leaves confirm disabled.
        codeEt.addTextChangedListener(PasswordWatcher(confirmTv, emailEt))

        sendTv.setOnClickListener {
            val email = emailEt.text.toString().trim()
            // A badly formed email stops here and no request is sent.
            if (!VerifyUtils.verifyMail(email)) return@setOnClickListener
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                // finished runs in every branch of handleResponse, so the loading dialog is
                // cancelled on success, failure and the -2 case alike.
                CenterApi.instance.sendEmailCode(email).handleResponse({ UiUtils.dialog.cancel() }) {
                    // The countdown starts only on success with non-null data; a success with null
                    // data still hides the loading dialog but leaves sendTv clickable.
                    LyTimerDown(sendTv).start()
                }
            }
        }
        confirmTv.setOnClickListener {
            val email = emailEt.text.toString().trim()
            val code = codeEt.text.toString().trim()
            if (!VerifyUtils.verifyMailCode(email, code)) return@setOnClickListener
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                CenterApi.instance.bindEmail(email, code).handleResponse({
                    UiUtils.dialog.cancel()
                    // Only code 0 gives true; 1103, -21, -1 and -2 all give false.
                    FloatViewHolder.bindEmailCallback?.invoke(it == 0)
                }) {
                    ToastUtils.showShort(getString(R.string.ds_center_bind_email_suc))
                    dismiss()
                }
            }
        }
    }
}
