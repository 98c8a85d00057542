/*
 * Runs the SMS login dialog, where the user enters a phone number and a verification code. A text
 * watcher on both fields enables the login button only when every field is non-blank. The get-code
 * button validates the phone, shows the shared progress dialog, requests a code and, on success,
 * starts a countdown on that button. The login button validates phone and code, then stores the
 * account, token, session and login marker before fetching user details. One failure code instead
 * routes to another page. The countdown timer lives in a field, so it can be replaced on each send
 * and cancelled when the view is destroyed.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.LoginCommonState
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

internal class SmsLoginDialog : BaseLoginDialog() {
    /**
     * Holds at most one running countdown. It is replaced in startCountDown and cancelled and
     * cleared in onDestroyView, so no timer keeps updating a text view that is gone.
     */
    private var countDownTimer: LyTimerDown? = null

    override fun getLayout(): Int {
        return R.layout.login_layout_sms_login
    }

    /**
     * Cancels the timer before super tears the view down, so it cannot tick against a destroyed
     * view.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        val editCode = view.findViewById<EditText>(R.id.ds_sms_login_code_et)
        val btnLogin = view.findViewById<AppCompatTextView>(R.id.ds_sms_login_tv)
        val btnGetCode = view.findViewById<TextView>(R.id.ds_sms_login_verify_code_tv)
        val editPhone = view.findViewById<EditText>(R.id.ds_sms_login_account_et)
        val tvAccountLogin = view.findViewById<TextView>(R.id.smsLoginBack_account_tv)
        val appBar = view.findViewById<LyAppBar>(R.id.lyLoginSMS_bar)
        val accountLl = view.findViewById<LinearLayout>(R.id.ds_sms_login_back_account_ll)

        editCode.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE",R.string.login_verification_code_hint_tips)
        btnLogin.text = FormatUtils.formatShowString("SDK_GLOBLE_LOGIN",R.string.ds_sdk_login_text)
        btnGetCode.text = FormatUtils.getVerifyCode()
        editPhone.hint = FormatUtils.getInputPhone()
        tvAccountLogin.text = FormatUtils.formatShowString("SDK_GLOBLE_ACCOUNTLOGIN",R.string.login_button_account_login)
        appBar.setTitle(FormatUtils.formatShowString("SDK_GLOBEL_SMSLOGIN",R.string.ds_sdk_login_sms_title))
        // The back arrow only dismisses this dialog, while the close button goes through the base
        // class closeDialog.
        appBar.setBackClick{ dismiss() }
        appBar.setCloseClick{ closeDialog() }


        // This list drives the enable rule. EditText entries count when non-blank and CheckBox
        // entries count when checked, so adding a CheckBox here would make its state part of the
        // rule.
        val allEditList: Array<View> = arrayOf(editPhone, editCode)
        allEditList.forEach { views ->
            if(views is EditText){

                views.addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    // Rechecks every field, not just the changed one. For example, a filled phone
                    // and a code of only spaces gives [true, false], and since text is trimmed the
                    // button stays disabled.
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 全部填写后才可登录
                        val states = ArrayList<Boolean>()
                        allEditList.forEach {
                            if (it is EditText) {
                                states.add(it.text.trim().toString().trim().isNotBlank())
                            } else if (it is CheckBox) {
                                states.add(it.isChecked)
                            }
                        }
                        if(states.all { it }){
                            btnLogin.isEnabled = true
                        }else{
                            btnLogin.isEnabled = false
                        }
                        states.clear()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }else if(views is CheckBox){
                // Applies the same all-fields rule as the text watcher whenever a checkbox
                // toggles.
                views.setOnCheckedChangeListener { _, _ ->
                    // 全部填写后才可登录
                    val states = ArrayList<Boolean>()
                    allEditList.forEach {
                        if (it is EditText) {
                            states.add(it.text.trim().toString().trim().isNotBlank())
                        } else if (it is CheckBox) {
                            states.add(it.isChecked)
                        }
                    }
                    if(states.all { it }){
                        btnLogin.isEnabled =true
                    }else{
                        btnLogin.isEnabled = false
                    }
                    states.clear()
                }
            }
        }

        //获取验证码
        btnGetCode.click {
            // The phone is trimmed before validation, and the same trimmed value is sent. When
            // verifyPhone rejects it, nothing further happens in this handler.
            val phone = editPhone.text.trim().toString().trim()
            if (VerifyUtils.verifyPhone(phone)) {
                // Runs on the main dispatcher because it shows a dialog and later updates the
                // button.
                lyLaunch(Dispatchers.Main) {
                    UiUtils.dialog.show()
                    // A null appId is sent as an empty string. The progress dialog is cancelled
                    // through the finished callback.
                    LoginRepository.getInstance()
                        .sendSmsCode(phone, BaseConstance.appId ?: "")
                        .handleResponse(finished = { UiUtils.dialog.cancel() }) {
                            // 开始倒计时
                            startCountDown(btnGetCode)
                            // The countdown and the toast happen only on the success path, so a
                            // failed request leaves the button ready for another try.
                            ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                        }
                }
            }
        }

        // 返回账号登陆
        accountLl.click {
            dismiss()
        }
        //手机号登陆
        btnLogin.click {
            // Both values are trimmed and checked together by verifyPhoneCode before any request
            // is made.
            val code = editCode.text.trim().toString().trim()
            val phone = editPhone.text.trim().toString().trim()
            if (VerifyUtils.verifyPhoneCode(phone, code)) {
                lyLaunch(Dispatchers.Main) {
                    UiUtils.dialog.show()
                    LoginRepository.getInstance()
                        .loginByPhoneCode(phone, code)
                        .handleResponse(failedResponse = { code, _ ->
                            UiUtils.dialog.cancel()
                            if (code == 334) {
                                // Only response code 334 navigates, passing the phone under
                                // USER_NAME and TYPE 1. Any other failure code just closes the
                                // progress dialog.
                                val bundle = Bundle()
                                bundle.putString("USER_NAME", phone)
                                bundle.putInt("TYPE", 1)
                                LoginPageRouter.navigate(bundle)
                            }
                        }) { data ->

                            LoginCommonState.saveAccount(phone)
                            // Token, session and login type are all set before fetchUserDetail
                            // runs, so they are in place when that call starts.
                            BaseConstance.user_app_token = data.access_token
                            BaseConstance.user_app_session = data.app_session

                            // Marks the login with the value 2 after the credentials are stored,
                            // keeping the order the comment above describes.
                            LoginCommonState.markLoggedIn(2)

                            LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
                        }
                }
            }
        }
    }

    /**
     * Cancels any earlier timer first, so two timers never drive the same button when the code is
     * requested again.
     */
    private fun startCountDown(codeTv: TextView) {
        countDownTimer?.cancel()
        countDownTimer = LyTimerDown(codeTv)
        countDownTimer?.start()
    }

    /**
     * The system back action behaves like the app bar back arrow and only dismisses this dialog.
     */
    override fun onBack() {
        dismiss()
    }

    companion object {
        /**
         * Shows the dialog only when BaseConstance.activity is non-null; otherwise the call does
         * nothing. It uses the activity's fragmentManager with an empty tag.
         */
        fun show() {
            BaseConstance.activity?.let {
                SmsLoginDialog().show(it.fragmentManager, "")
            }
        }
    }
}
