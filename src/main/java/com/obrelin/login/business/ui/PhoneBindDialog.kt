/*
 * Builds a dialog with a phone field, a code field and two actions. The code button sends a bind
 * code and then counts down on itself. Confirm binds the phone with that code, closes the dialog
 * and fetches the user detail again. Each request runs on the main dispatcher under the shared
 * loading dialog. The send request cancels the loading dialog whether it succeeds or fails, while
 * the bind request cancels it only on failure.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

/**
 * The config asks for a bound phone: send a code to the number, bind it, then the login goes on
 * with the user detail that now carries the phone.
 */
class PhoneBindDialog : BaseLoginDialog() {

    override fun getLayout(): Int = R.layout.login_layout_phone_bind

    override fun initView(view: View) {
        val phoneInput = view.findViewById<EditText>(R.id.lyPhoneBind_phone_et)
        val codeInput = view.findViewById<EditText>(R.id.lyPhoneBind_code_et)
        val codeView = view.findViewById<TextView>(R.id.lyPhoneBind_code_tv)
        // The close icon calls close() from BaseLoginDialog.
        view.findViewById<View>(R.id.lyPhoneBind_close_iv).click { close() }
        codeView.click {
            // The number is trimmed, and one that fails verifyPhone sends no request.
            val phone = phoneInput.text.toString().trim()
            if (!VerifyUtils.verifyPhone(phone)) return@click
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                LoginRepository.getInstance().sendBindPhoneCode(phone).handleResponse(finished = { UiUtils.dialog.cancel() }) {
                    // The countdown starts only after a successful send, so a failed send starts
                    // no countdown.
                    LyTimerDown(codeView).start()
                }
            }
        }
        view.findViewById<TextView>(R.id.lyPhoneBind_confirm_tv).click {
            val phone = phoneInput.text.toString().trim()
            val code = codeInput.text.toString().trim()
            // Both the trimmed phone and the code must pass verifyPhoneCode, or nothing is sent.
            if (!VerifyUtils.verifyPhoneCode(phone, code)) return@click
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                LoginRepository.getInstance().updatePhone(phone, code).handleResponse(failedResponse = { _, _ ->
                    UiUtils.dialog.cancel()
                }) {
                    // The dialog is dismissed first, and the loading dialog is not cancelled on
                    // this success path.
                    dismiss()
                    // When no user type is stored, the detail is fetched as a normal user.
                    LoginManager.fetchUserDetail(BaseConstance.userType ?: UserType.TYPE_USER_NORMAL)
                }
            }
        }
    }

    companion object {
        fun showDialog() {
            // The tag is the literal text "javaClass", not a class name, and nothing is shown
            // without a current activity.
            BaseConstance.activity?.let { PhoneBindDialog().show(it.fragmentManager, "javaClass") }
        }
    }
}
