/*
 * Shows a phone-number registration dialog that sends a verification code and then registers with
 * the phone number and that code. Every text change and every agreement toggle re-checks all three
 * inputs to enable or disable the register button. The code button sends a phone-check request and
 * starts a countdown on success. The register button stores the returned token and session in
 * BaseConstance, saves login type 1 and opens SetPasswordDialog. One timer field holds the
 * countdown; it is replaced on each start and cancelled when the view is destroyed.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.bean.Register
import com.obrelin.login.business.common.AccountSaver
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

class RegisterPhoneDialog : BaseLoginDialog() {
    private var verifyTimer: LyTimerDown? = null

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null; the bundle becomes the dialog's
         * arguments and is read in initView for the close-button flag, and the dialog is shown
         * with an empty tag.
         */
        fun show(bundle: Bundle? = null) {
            BaseConstance.activity?.let {
                val dialog = RegisterPhoneDialog().apply {
                    arguments = bundle
                }
                dialog.show(it.fragmentManager, "")
            }
        }
    }

    override fun getLayout(): Int = R.layout.login_layout_phone_register

    override fun initView(view: View) {
        val codeInput = view.findViewById<EditText>(R.id.et_sdk_register_code)
        val appBar = view.findViewById<LyAppBar>(R.id.lyRegisterPhone_bar)
        val verifyCodeView = view.findViewById<TextView>(R.id.tv_sdk_register_verify_code)
        val registerButton = view.findViewById<AppCompatTextView>(R.id.tv_sdk_register)
        val accountInput = view.findViewById<EditText>(R.id.et_sdk_register_account)
        val agreementView = view.findViewById<TextView>(R.id.tv_sdk_register_agreement)
        val agreementBox = view.findViewById<CheckBox>(R.id.cb_sdk_register_agreement)

        codeInput.hint =
            FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        appBar.setTitle(FormatUtils.formatShowString("SDK_REGISTER_MOBILE", R.string.login_register_phone_title))
        verifyCodeView.text = FormatUtils.getVerifyCode()
        registerButton.text = FormatUtils.getNextString()
        accountInput.hint = FormatUtils.getInputPhone()
        AccountSaver.bindAgreement(agreementView)

        appBar.apply {
            setCloseClick { close() }
            setBackClick { dismiss() }
            // The close button is hidden only when the arguments explicitly hold
            // isVisibleClose=false; with no bundle or no key the default true keeps it visible.
            setCloseVisible(if (arguments?.getBoolean("isVisibleClose", true) == false) View.GONE else View.VISIBLE)
        }

        verifyCodeView.click(VerifyCodeClick(accountInput, this@RegisterPhoneDialog, verifyCodeView))

        // This one array is shared by every listener, so each check reads the agreement box, the
        // code field and the phone field together, whichever of them changed.
        val views = arrayOf<View>(agreementBox, codeInput, accountInput)
        for (input in views) {
            if (input is EditText) {
                // The same button is passed for both parameters, so the enable and disable
                // branches act on one view.
                input.addTextChangedListener(PhoneTextWatcher(views, registerButton, registerButton))
            } else if (input is CheckBox) {
                input.setOnCheckedChangeListener(AgreementCheckListener(views, registerButton, registerButton))
            }
        }

        registerButton.click(RegisterClick(accountInput, codeInput, this@RegisterPhoneDialog))
    }

    /**
     * Back navigation dismisses this dialog, while the bar's close button calls close() instead.
     */
    override fun onBack() = dismiss()

    override fun onDestroyView() {
        // Cancelling here stops the countdown from ticking against the destroyed view's TextView,
        // and nulling the field leaves no stale timer for a later startCountdown to cancel.
        verifyTimer?.cancel()
        verifyTimer = null
        super.onDestroyView()
    }

    private fun startCountdown(tvVerifyCode: TextView) {
        // Any running countdown is cancelled first, so a second successful send restarts the count
        // instead of running two timers on one TextView.
        verifyTimer?.cancel()
        verifyTimer = LyTimerDown(tvVerifyCode).also {
            it.start()
        }
    }

    // Enables the register button once every input is filled and the agreement is checked.
    private class PhoneTextWatcher(
        private val views: Array<View>,
        private val registerButton: AppCompatTextView,
        private val registerView: AppCompatTextView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Each view maps to a flag: EditText to a non-blank trimmed text and CheckBox to
            // isChecked. For example, a checked box, a code of only spaces and a filled phone
            // field give [true, false, true], so the button is disabled.
            views.copyOf()
                .mapNotNullTo(ArrayList<Boolean>()) {
                    when (it) {
                        is EditText -> it.text.trim().isNotBlank()
                        is CheckBox -> it.isChecked
                        else -> null
                    }
                }
                .apply {
                    // The button is enabled only when every flag is true; a single false disables
                    // it.
                    if (all { it }) registerButton.isEnabled = true
                    else registerView.isEnabled = false
                    // The list is a throwaway built for this one check, so clearing it has no
                    // effect elsewhere.
                    clear()
                }
        }
    }

    private class AgreementCheckListener(
        private val views: Array<View>,
        private val registerButton: AppCompatTextView,
        private val registerView: AppCompatTextView
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * This runs the same check as PhoneTextWatcher but on checkbox toggles, so unchecking the
         * agreement disables the button without any text edit.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            views.copyOf()
                .mapNotNullTo(ArrayList<Boolean>()) {
                    when (it) {
                        is EditText -> it.text.trim().isNotBlank()
                        is CheckBox -> it.isChecked
                        else -> null
                    }
                }
                .apply {
                    if (all { it }) registerButton.isEnabled = true
                    else registerView.isEnabled = false
                    clear()
                }
        }
    }

    private class VerifyCodeClick(
        private val accountInput: EditText,
        private val dialog: RegisterPhoneDialog,
        private val verifyCodeView: TextView
    ) : () -> Unit {
        /**
         * click takes a () -> Unit, so invoke is the click handler and delegates to
         * sendVerifyCode.
         */
        override fun invoke() = sendVerifyCode()

        private fun sendVerifyCode() {
            val phone = accountInput.text.trim().toString()
            // The request is sent only when VerifyUtils.verifyPhone accepts the trimmed number;
            // otherwise this click sends nothing.
            if (VerifyUtils.verifyPhone(phone)) {
                dialog.lyLaunch(Dispatchers.Main) {
                    // A null appId is sent as an empty string; on success the countdown starts on
                    // the code view and a send-success toast is shown.
                    LoginRepository.instance.requestPhoneCheck(
                        phone,
                        BaseConstance.appId ?: "",
                        true
                    ).handleResponse(
                        finished = { UiUtils.dialog.cancel() },
                        successResponse = { _: String ->
                            dialog.startCountdown(verifyCodeView)
                            ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                        }
                    )
                }
            }
        }
    }

    private class RegisterClick(
        private val accountInput: EditText,
        private val codeInput: EditText,
        private val dialog: RegisterPhoneDialog
    ) : () -> Unit {
        /**
         * This acts as the register button's click handler in the same way as VerifyCodeClick.
         */
        override fun invoke() = submitRegister()

        private fun submitRegister() {
            val account = accountInput.text.trim().toString()
            val verifyingCode = codeInput.text.trim().toString()
            // The trimmed phone number and code are validated together, and nothing is sent unless
            // both pass.
            if (VerifyUtils.verifyPhoneCode(account, verifyingCode)) {
                dialog.lyLaunch(Dispatchers.Main) {
                    // The loading dialog is shown before the request, and the finished callback of
                    // handleResponse cancels it.
                    UiUtils.dialog.show()
                    // On success the token and session are stored in BaseConstance and login type
                    // 1 is saved before SetPasswordDialog is opened.
                    LoginRepository.instance.authenticate(
                        account,
                        BaseConstance.appId.orEmpty(),
                        "phone",
                        true,
                        verifyingCode
                    ).handleResponse(
                        finished = { UiUtils.dialog.cancel() },
                        successResponse = { resp: Register ->
                            BaseConstance.user_app_token = resp.access_token
                            BaseConstance.user_app_session = resp.app_session
                            LoginCommon.saveLoginType(1)
                            SetPasswordDialog.Launcher.show()
                        }
                    )
                }
            }
        }
    }
}
