package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

/**
 * A login dialog for account-and-password sign-in, built on BaseLoginDialog, which supplies the
 * layout through getLayout and calls initView with the inflated view.
 */
class AccountLoginDialog : BaseLoginDialog() {
    companion object {
        fun show(bundle: Bundle? = null) {
            // With no current activity the call returns and no dialog is shown.
            val currentActivity = BaseConstance.activity ?: return
            val dialog = AccountLoginDialog()
            dialog.arguments = bundle
            // The dialog is attached to the activity's framework fragmentManager with an empty
            // tag, so it cannot be looked up later by tag.
            dialog.show(currentActivity.fragmentManager, "")
        }
    }

    /**
     * This is set only in initView and must not be read before initView runs.
     */
    private lateinit var username: String

    override fun getLayout() = R.layout.login_activity_sdk

    override fun initView(view: View) {
        // A missing bundle or missing "USER_NAME" key yields an empty string, so the lateinit
        // field is always set here.
        username = arguments?.getString("USER_NAME") ?: ""


        val etPwd = view.findViewById<EditText>(R.id.ds_login_account_input_pwd_et)
        val btnLogin = view.findViewById<AppCompatTextView>(R.id.ds_login_account_tv)

        val etAccount = view.findViewById<EditText>(R.id.ds_login_account_input_account_et)
        val tvForget = view.findViewById<TextView>(R.id.ds_login_account_forget_tv)
        val lyAppBar = view.findViewById<LyAppBar>(R.id.lyLoginAccount_bar)
        val tvSms = view.findViewById<TextView>(R.id.ds_login_account_sms_tv)
        val ivShow = view.findViewById<ImageView>(R.id.ds_login_account_pwd_state_iv)

        // Each visible label is resolved from a text key, with a string resource passed alongside
        // it.
        etPwd.hint = FormatUtils.formatShowString("SDK_CHANGEPWD_WRITEPWD", R.string.ds_sdk_input_pwd)
        btnLogin.text = FormatUtils.formatShowString("SDK_GLOBLE_LOGIN", R.string.ds_sdk_login_text)
        etAccount.hint = FormatUtils.formatShowString("SDK_LOGIN_USERNAMEANDPHONE", R.string.login_with_account)
        tvForget.text = FormatUtils.formatShowString("SDK_LOGIN_FORGETPWD", R.string.forget_password_title)
        lyAppBar.setTitle(FormatUtils.formatShowString("SDK_GLOBLE_ACCOUNTLOGIN", R.string.login_button_account_login))


        // The SMS entry appears only when the config flag equals exactly 1. A null respModel, a
        // null common_config or any other value leaves it at its layout visibility.
        if (BaseConstance.respModel?.common_config?.config_enable_sms_login == 1) {
            tvSms.visibility = View.VISIBLE
            tvSms.text = FormatUtils.formatShowString("SDK_GLOBEL_SMSLOGIN", R.string.ds_sdk_login_sms_title)
            tvSms.click {
                SmsLoginDialog.show()
            }
        }

        if (username.isNotBlank()) {
            // This runs before the text watcher is attached, so pre-filling the account does not
            // trigger the enable check on its own.
            etAccount.setText(username)
            etAccount.setSelection(username.length)
        }

        lyAppBar.setBackClick { onBackClick(it) }
        lyAppBar.setCloseClick { onCloseClick(it) }

        // Typed as Array<View> so that a CheckBox added here would count through its checked
        // state. Any other view type always counts as filled.
        val requiredItems: Array<View> = arrayOf(etAccount, etPwd)


        // The login button is enabled only while every required field is filled in
        val checkRequiredItems = {
            val allItemsValid = requiredItems.all { view ->
                when (view) {
                    is EditText -> view.text.toString().trim().isNotBlank()
                    is CheckBox -> view.isChecked
                    else -> true
                }
            }
            btnLogin.isEnabled = allItemsValid
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The check runs on every keystroke in either field. A value made only of spaces
                // is trimmed and counts as empty.
                checkRequiredItems()
            }
        }

        val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            checkRequiredItems()
        }

        // Every view in the array gets a listener, so each edit re-runs the enable check.
        requiredItems.forEach { view ->
            when (view) {
                is EditText -> view.addTextChangedListener(textWatcher)
                is CheckBox -> view.setOnCheckedChangeListener(checkedChangeListener)
            }
        }

        ivShow.click {
            // isSelected records whether the password is shown. False means it is masked, so this
            // click reveals it.
            if (!ivShow.isSelected){
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                attrId(R.attr.ds_sdk_password_visible)?.let { ivShow.setImageResource(it) }
            }else{
                attrId(R.attr.ds_sdk_password_invisible)?.let { ivShow.setImageResource(it) }
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end of the text after the transformation method is
            // swapped.
            etPwd.setSelection(etPwd.text.toString().length)
            // The flag is flipped only after the icon and masking are updated, so the next click
            // takes the other branch.
            ivShow.isSelected = !ivShow.isSelected
        }

        tvForget.click {
            ForgetPasswordNavigator.navigate()
        }

        btnLogin.click {
            val account = etAccount.text.toString().trim()
            val pwd = etPwd.text.toString().trim()

            // Both values are trimmed. If VerifyUtils rejects the password, the click ends without
            // starting a login.
            if (!VerifyUtils.verifyPassword(pwd)) {
                return@click
            }

            // On the main dispatcher, the shared loading dialog is shown first, then the account
            // login is started with the trimmed credentials.
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                LoginManager.loginByAccount(account, pwd)
            }
        }
    }

    /**
     * The back arrow only dismisses this dialog, while the close button goes through the base
     * class close().
     */
    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        close()
    }

    /**
     * Handles a back press by dismissing the dialog, the same as the app-bar back arrow.
     */
    override fun onBack() {
        dismiss()
    }
}
