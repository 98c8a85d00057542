/*
 * Shows a dialog where the user sets a password and submits it to the server. A text watcher
 * enables the confirm button only while the input holds non-blank text. An icon toggles whether
 * the password is masked. Confirming checks the trimmed password with VerifyUtils, shows a loading
 * dialog and calls changePassword with the stored app token. On success it saves the password,
 * closes every dialog and fetches the user details. Launcher.show opens the dialog on the current
 * activity.
 */
package com.obrelin.login.business.ui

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
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handler
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/*
* password
* */
class SetPasswordDialog : BaseLoginDialog() {

    /*
    * layout
    * */
    override fun getLayout(): Int {
        return R.layout.login_set_password_dialog
    }

    /**
     * Looks up all views from the inflated layout once, then wires every listener as a closure
     * over those local references.
     */
    override fun initView(view: View){
        val title = FormatUtils.formatShowString("SDK_REGISTER_MOBILE", R.string.login_register_phone_title)
        val confirmButton = view.findViewById<AppCompatTextView>(R.id.ds_sdk_set_pwd_tv)
        val pwdInput = view.findViewById<EditText>(R.id.ds_sdk_set_pwd_et)
        val titleView = view.findViewById<TextView>(R.id.tv_sdk_set_pwd_title)
        val visibilityIcon = view.findViewById<ImageView>(R.id.lySdkSetPwd_invisibleIv)
        val closeIcon = view.findViewById<ImageView>(R.id.ds_sdk_set_pwd_close_iv)
        /*
        * set text
        * */
        confirmButton.text = FormatUtils.formatShowString("SDK_GLOBLE_REGISTERANDLOGIN", R.string.login_register_and_login_button)
        pwdInput.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTPWD", R.string.login_pwd_input_tip_language)
        titleView.text = title

        // Only the password field is tracked, so the button state depends on that one input alone.
        val views = arrayOf<View>(pwdInput)
        val viewsCopy = views.copyOf()
        // Each entry of viewsCopy gets a listener that re-checks every entry, so adding a view to
        // views makes the submit button wait for it too.
        for (i in 1..views.size) {
            // The range runs from 1 to size, so i - 1 maps it back to the array's zero-based
            // indices.
            when (val entry = viewsCopy[i - 1]) {
                is EditText -> {
                    entry.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                            val items = viewsCopy.copyOf()
                            val list = mutableListOf<Boolean>()
                            for (item in items) {
                                if (item is EditText) {
                                    // Text made only of spaces trims to empty and counts as false,
                                    // so the button stays disabled for a password such as "   ".
                                    list.add(item.text.trim().toString().trim().isNotBlank())
                                } else if (item is CheckBox) {
                                    list.add(item.isChecked)
                                }
                            }
                            // The button is enabled only when every tracked view reports true; one
                            // blank field is enough to disable it.
                            if (list.all { it }) {
                                confirmButton.setEnabled(true)
                            } else {
                                confirmButton.setEnabled(false)
                            }
                            list.clear()
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }
                    })
                }
                is CheckBox -> {
                    // A CheckBox entry repeats the same all-views check when it is ticked or
                    // unticked, so either kind of view can change the button state.
                    entry.setOnCheckedChangeListener { _, _ ->
                        val items = viewsCopy.copyOf()
                        val list = mutableListOf<Boolean>()
                        for (item in items) {
                            if (item is EditText) {
                                list.add(item.text.trim().toString().trim().isNotBlank())
                            } else if (item is CheckBox) {
                                list.add(item.isChecked)
                            }
                        }
                        if (list.all { it }) {
                            confirmButton.setEnabled(true)
                        } else {
                            confirmButton.setEnabled(false)
                        }
                        list.clear()
                    }
                }
            }
        }
/*
* password visibility
* */
        visibilityIcon.click {
            // The icon's isSelected flag records whether the text is shown; false means masked, so
            // this branch unmasks it.
            if(!visibilityIcon.isSelected){
                pwdInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                attrId(R.attr.ds_sdk_password_visible)?.let { id-> visibilityIcon.setImageResource(id) }
            }else{
                attrId(R.attr.ds_sdk_password_invisible)?.let { id-> visibilityIcon.setImageResource(id) }
                pwdInput.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method redraws the text, so the cursor is placed after
            // the last character to let typing continue at the end.
            pwdInput.setSelection(pwdInput.getText().toString().length)
            // The flag flips only after the branch runs, so the next click takes the other branch.
            visibilityIcon.isSelected = !visibilityIcon.isSelected
        }
/*
* submit password
* */
        confirmButton.click {
            // The submitted password is trimmed, so leading and trailing spaces never reach the
            // server.
            val password = pwdInput.text.trim().toString().trim()
            // When verification fails, the click does nothing here and no request is sent.
            if (VerifyUtils.verifyPassword(password)) {
                lyLaunch(Dispatchers.Main) {
                    /*
                    * show dialog
                    * */
                    UiUtils.dialog.show()
                    // A null app token is sent as an empty string. The fail handler only dismisses
                    // the loading dialog, which leaves this dialog open for another try.
                    LoginRepository.getInstance().changePassword(BaseConstance.user_app_token?:"", password).handler(fail = { _, _ ->
                        /*
                        * fail
                        * */
                        UiUtils.dialog.cancel()
                    }){
                            // The password is stored locally only after the server accepts it. All
                            // open dialogs, this one included, then close before the user details
                            // are fetched.
                            LoginCommon.savePassword(password)
                            DialogManager.instance.finishAllDialog()
                            LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
                    }
                }
            }
        }
/*
* close
* */
        closeIcon.click {
            // Closes only this dialog, with no request sent.
            closeDialog()
        }
    }

    companion object Launcher {
        /**
         * With no current activity the call does nothing. The dialog is shown with an empty
         * fragment tag.
         */
        fun show() {
            BaseConstance.activity?.apply {
                SetPasswordDialog().show(fragmentManager, "")
            }
        }
    }
}
