/*
 * Three fragments share one layout through the abstract base. onCreateView binds the views, sets
 * the account hint, and wires the code button to sendCode and the submit button to submit. Each
 * subclass checks its input locally before any request. Submit, and the question fragment's
 * sendCode, chain two calls through request, so the second runs only after the first succeeds. The
 * base MainScope is cancelled in onDestroy, and done() closes the parent DialogFragment after a
 * reset.
 */
package com.obrelin.login.business.ui

import android.app.DialogFragment
import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One way to reset a forgotten password inside ForgetPasswordDialog: the account (phone, email or
 * user name), a code or answer, and the new password.
 */
abstract class RetrieveFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * These are set only in onCreateView, and reading them, or account, code or password, earlier
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var accountInput: EditText
    protected lateinit var codeInput: EditText
    protected lateinit var codeView: TextView
    protected lateinit var questionView: TextView
    protected lateinit var pwdInput: EditText
    protected val account get() = accountInput.text.toString().trim()
    protected val code get() = codeInput.text.toString().trim()
    /**
     * Unlike account and code the password is not trimmed, so leading or trailing spaces are part
     * of it.
     */
    protected val password get() = pwdInput.text.toString()

    abstract val accountHint: Int

    abstract fun sendCode()

    abstract fun submit()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_layout_forget_retrieve, container, false)
        accountInput = view.findViewById(R.id.lyRetrieve_account_et)
        codeInput = view.findViewById(R.id.lyRetrieve_code_et)
        codeView = view.findViewById(R.id.lyRetrieve_code_tv)
        questionView = view.findViewById(R.id.lyRetrieve_question_tv)
        pwdInput = view.findViewById(R.id.lyRetrieve_pwd_et)
        accountInput.setHint(accountHint)
        codeView.click { sendCode() }
        view.findViewById<TextView>(R.id.lyRetrieve_submit_tv).click { submit() }
        return view
    }

    override fun onDestroy() {
        // Cancelling the scope stops requests still running when the fragment is destroyed, so
        // their callbacks do not touch the views afterwards.
        cancel()
        super.onDestroy()
    }

    /** Runs [call] under the loading dialog; on success [next] runs with its data. */
    protected fun <T> request(call: suspend () -> ApiResponse<T>, next: suspend (T) -> Unit) {
        // The coroutine runs on the main dispatcher, which the loading dialog and the view updates
        // in next need.
        launch {
            UiUtils.dialog.show()
            call().handleResponse(finished = { UiUtils.dialog.cancel() }) { next(it) }
        }
    }

    /** The code went out: count down on the button. */
    protected fun countDown() {
        LyTimerDown(codeView).start()
    }

    /** The password is reset: say so and return to the login. */
    protected fun done() {
        // The toast shows in every case, but the dismiss only happens when the parent fragment is
        // a DialogFragment.
        ToastUtils.showShort(getString(R.string.login_reset_password_success))
        (parentFragment as? DialogFragment)?.dismiss()
    }
}

class PhoneRetrieveFragment : RetrieveFragment() {

    override val accountHint = R.string.login_input_phone_hint

    override fun sendCode() {
        // An invalid phone sends nothing, and the countdown starts only when the SMS request
        // succeeds.
        if (VerifyUtils.verifyPhone(account)) request({ LoginRepository.getInstance().sendSmsCode(account) }) { countDown() }
    }

    override fun submit() {
        if (!VerifyUtils.verifyPhoneCodePassword(account, code, password)) return
        // The code is verified first, and the same code is sent again with the reset.
        request({ LoginRepository.getInstance().verifyPhoneCode(account, code) }) {
            request({ LoginRepository.getInstance().resetPasswordByPhone(account, code, password) }) { done() }
        }
    }
}

class EmailRetrieveFragment : RetrieveFragment() {

    override val accountHint = R.string.login_input_email_hint_tips

    override fun sendCode() {
        // An address failing verifyMail sends nothing, and the countdown follows only a successful
        // send.
        if (VerifyUtils.verifyMail(account)) request({ LoginRepository.getInstance().sendEmailCode(account) }) { countDown() }
    }

    override fun submit() {
        if (!VerifyUtils.verifyMailCodePassword(account, code, password)) return
        // As with the phone flow, the verify call must succeed before the reset is requested with
        // the same code.
        request({ LoginRepository.getInstance().verifyEmailCode(account, code) }) {
            request({ LoginRepository.getInstance().resetPasswordByEmail(account, code, password) }) { done() }
        }
    }
}

class QuestionRetrieveFragment : RetrieveFragment() {

    override val accountHint = R.string.login_input_username_hint

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The code button and field are reused: the button fetches the question and the field
        // takes the answer, which submit reads as code.
        codeView.setText(R.string.login_get_question)
        codeInput.setHint(R.string.login_input_answer_hint)
    }

    /** Fetches the account's security question. */
    override fun sendCode() {
        // A blank user name sends no request.
        if (account.isBlank()) return
        request({ LoginRepository.getInstance().verifyUsername(account) }) {
            // The question text from the server is written into questionView.
            request({ LoginRepository.getInstance().getSecurityQuestion(account) }) { questionView.text = it }
        }
    }

    override fun submit() {
        // The answer must be non-blank and the new password must pass verifyPassword before
        // anything is sent.
        if (account.isBlank() || code.isBlank() || !VerifyUtils.verifyPassword(password)) return
        request({ LoginRepository.getInstance().verifyQuestionAnswer(account, code) }) {
            // The reset sends the same answer that was just checked.
            request({ LoginRepository.getInstance().resetPasswordByQuestion(account, code, password) }) { done() }
        }
    }
}
