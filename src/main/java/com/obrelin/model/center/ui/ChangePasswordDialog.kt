/*
 * Changes the account password from a dialog with fields for the old and new password. Each
 * field's PasswordWatcher gates the confirm button. A confirm click validates both trimmed inputs
 * locally, then runs a coroutine that shows the shared progress dialog UiUtils.dialog, checks the
 * old password with the server and, only if that succeeds, submits the new one. The new password
 * travels from the click handler to the submit step through mPassword.
 */
package com.obrelin.model.center.ui

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.PasswordWatcher
import com.obrelin.provider.common.updatePasswordForToken
import kotlinx.coroutines.Dispatchers

class ChangePasswordDialog : BaseCenterDialog() {

    override fun getLayoutId(): Int = R.layout.ds_center_change_password

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_safePwd_bar)
        val oldPwdEt = view.findViewById<EditText>(R.id.lyCenter_safePwdOld_et)
        val newPwdEt = view.findViewById<EditText>(R.id.lyCenter_safePwdNew_et)
        val confirmTv = view.findViewById<AppCompatTextView>(R.id.lyCenter_safePwdConfirm_tv)
        val eyeIv = view.findViewById<ImageView>(R.id.lyCenter_safePwdSta_iv)

        bar.setBackClick { dismissDialog(it) }
        bar.setCloseClick { closeAllDialogs(it) }
        bar.setTitle(FormatUtils.formatShowString("SDK_GLOBLE_CHANGEPWD", R.string.ds_center_change_password))
        oldPwdEt.hint = FormatUtils.formatShowString("SDK_CHANGEPWD_INPUTOLDPWD", R.string.ds_center_input_pwd_old)
        newPwdEt.hint = FormatUtils.formatShowString("SDK_CHANGEPWD_INPUTNEWPWD", R.string.ds_center_input_pwd_new)
        confirmTv.text = FormatUtils.getConfirmString()
        // The button starts disabled. Each watcher receives the button plus the opposite field, so
        // enabling can depend on both fields.
        confirmTv.isEnabled = false
        oldPwdEt.addTextChangedListener(PasswordWatcher(confirmTv, newPwdEt))
        newPwdEt.addTextChangedListener(PasswordWatcher(confirmTv, oldPwdEt))
        // Only the new-password field can be revealed; the old one stays masked.
        eyeIv.setOnClickListener { togglePasswordVisibility(newPwdEt, eyeIv) }
        confirmTv.setOnClickListener { onConfirmClick(newPwdEt, oldPwdEt) }
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }

    private fun closeAllDialogs(view: View) {
        DialogManager.instance.finishAllDialog()
    }

    private fun togglePasswordVisibility(passwordEt: EditText, eyeIv: ImageView) {
        // This matches only the exact value set by the else branch. A layout-defined type that
        // also carries TYPE_CLASS_TEXT fails it, so the first tap reveals.
        if (passwordEt.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordEt.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
            eyeIv.isSelected = false
            eyeIv.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_password_invisible))
        } else {
            passwordEt.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            eyeIv.isSelected = true
            eyeIv.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_password_visible))
        }
        // Keeps the cursor at the end of the text after the input type changes.
        passwordEt.setSelection(passwordEt.text.length)
    }

    /**
     * Holds the trimmed new password captured at click time, so the submit call and the token
     * update use the same value.
     */
    private var mPassword = ""

    private fun onConfirmClick(newPwdEt: EditText, oldPwdEt: EditText) {
        mPassword = newPwdEt.text.toString().trim()
        // Either failed check returns before the progress dialog is shown or any request is made.
        if (!VerifyUtils.verifyPassword(mPassword)) return
        val oldPassword = oldPwdEt.text.toString().trim()
        if (!VerifyUtils.verifyPassword(oldPassword)) return
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            verifyOldPassword(oldPassword)
        }
    }

    // The old password is checked first; only on success is the new one submitted.
    private suspend fun verifyOldPassword(oldPwd: String) {
        val response = CenterApi.instance.checkOldPassword(oldPwd)
        // The progress dialog is cancelled on failure only when the callback's value is nonzero;
        // with 0 it stays up.
        response.handleResponse({ if (it != 0) UiUtils.dialog.cancel() }, {
            updatePassword()
        })
    }

    private suspend fun updatePassword() {
        val response = CenterApi.instance.changePassword(mPassword)
        // On success the stored token password is updated, a toast is shown and this dialog
        // closes.
        response.handleResponse({ UiUtils.dialog.cancel() }, {
            updatePasswordForToken(mPassword)
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_UPDATE_SUCCCESS", R.string.ds_center_pwd_set_suc)
            dismiss()
        })
    }
}
