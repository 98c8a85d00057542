/*
 * Completes an email registration: it takes the email address from its arguments, collects a
 * verification code and a password, then registers and logs in. showDialog creates the dialog with
 * the given Bundle and shows it on the current activity. initView then sets the localized texts
 * and wires the back, close and password-visibility controls. The submit button tracks whether
 * both fields hold text, and on submit the input is verified before a coroutine calls
 * registerEmail. A shared loading dialog from UiUtils is shown before the request and cancelled in
 * handleResponse's finished callback.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.AccountSaver
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

internal class RegisterEmailPasswordDialog : BaseLoginDialog() {
    companion object {
        /**
         * Does nothing when BaseConstance.activity is null; callers pass the email under the
         * "EMAIL_TAG" key of the bundle.
         */
        fun showDialog(bundle: Bundle?) {
            BaseConstance.activity?.apply {
                val registerEmailPasswordDialog = RegisterEmailPasswordDialog()
                registerEmailPasswordDialog.arguments = bundle
                registerEmailPasswordDialog.show(fragmentManager, "")
            }
        }
    }

    override fun initView(view: View) {
        // A missing bundle or key leaves the address empty, and it is still passed unchanged to
        // verification and the request.
        val mailName = arguments?.getString("EMAIL_TAG") ?: ""
        val etCode = view.findViewById<EditText>(R.id.et_register_email_password_code)
        val etPassword = view.findViewById<EditText>(R.id.et_register_email_password)
        val tvRegisterAndLogin = view.findViewById<AppCompatTextView>(R.id.tv_register_email_password)
        val tvTitle = view.findViewById<TextView>(R.id.ilong_regist_title)
        val ivBack = view.findViewById<ImageView>(R.id.iv_register_email_password_back)
        val ivClose = view.findViewById<ImageView>(R.id.iv_register_email_password_close)
        val ivVisible = view.findViewById<ImageView>(R.id.iv_register_email_password_visible)

        // Each visible string comes from formatShowString using a key paired with a string
        // resource id.
        etCode.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )
        tvRegisterAndLogin.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_REGISTERANDLOGIN",
            R.string.login_register_and_login_button
        )
        tvTitle.text = FormatUtils.formatShowString(
            "SDK_REGISTER_EMAIL",
            R.string.login_register_email_title
        )
        etPassword.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTPWD",
            R.string.login_pwd_input_tip_language
        )

        // The back button notifies observers of EVENT_REGISTER_MAIL_REFRESH before dismissing, so
        // listeners react before this dialog goes away; the close button calls close() instead.
        ivBack.click {
            ObservableManager.instance.notifyObservers("EVENT_REGISTER_MAIL_REFRESH", null)
            dismiss()
        }
        ivClose.click { close() }
        // The button is enabled only while every input is filled in (and every check box checked)
        val allInputEt = arrayOf<View>(etCode, etPassword)
        for (view in allInputEt) {
            if (view is EditText) {
                view.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Every field is rechecked on each keystroke, and an EditText counts as
                        // filled only when its trimmed text is not blank; for example, code "1234"
                        // with password "   " disables the button.
                        val isAble = allInputEt.map { if (it is EditText) !it.text.trim().isBlank()else  if(it is CheckBox) it.isChecked else true }.all { it }
                        tvRegisterAndLogin.isEnabled = if (isAble) true else false
                    }

                    override fun afterTextChanged(text: Editable?) {}
                })
            } else if(view is CheckBox) {
                view.setOnCheckedChangeListener { buttonView, isChecked ->
                    val isAble = allInputEt.map { if (it is EditText) !it.text.trim().isBlank()else  if(it is CheckBox) it.isChecked else true }.all { it }
                    tvRegisterAndLogin.isEnabled = if (isAble) true else false
                }
            }
        }
        // isSelected records the current state: unselected means the password is masked, so the
        // first tap reveals it and swaps to the visible icon.
        ivVisible.click {
            if (!ivVisible.isSelected) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // attrId can yield null, in which case the icon stays as it was while the text
                // mode still changes.
                attrId(R.attr.ds_sdk_password_visible)?.let { ivVisible.setImageResource(it) }
            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.let { ivVisible.setImageResource(it) }
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            etPassword.setSelection(etPassword.text.toString().length)
            ivVisible.isSelected = !ivVisible.isSelected
        }
        tvRegisterAndLogin.click {
            // Both values are trimmed, so spaces around the password are dropped before
            // verification, registration and saving.
            val password = etPassword.text.toString().trim()
            val code = etCode.text.toString().trim()
            val mail = mailName
            // The loading dialog and the request happen only when verifyMailCodePassword accepts
            // all three values.
            if (VerifyUtils.verifyMailCodePassword(mail, code, password)) {
                UiUtils.dialog.show()
                // On success the credentials are saved, every open dialog is finished and only
                // then AutoLoginDialog is shown, so the new dialog is not closed along with the
                // others.
                lyLaunch(Dispatchers.Main) {
                    LoginRepository.getInstance().registerEmail(mail, password, code).apply {
                        handleResponse(finished = {
                            UiUtils.dialog.cancel()
                        }, successResponse = {
                            AccountSaver.save(mail, password)
                            DialogManager.instance.finishAllDialog()
                            AutoLoginDialog.show()
                        })
                    }
                }
            }
        }
    }

    /**
     * Layout inflated by BaseLoginDialog, which must contain every view id looked up in initView.
     */
    override fun getLayout() = R.layout.login_layout_email_register_password
}
