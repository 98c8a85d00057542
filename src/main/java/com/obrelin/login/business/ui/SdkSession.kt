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
class SdkSession : BaseLoginDialog() {

    /*
    * layout
    * */
    override fun getLayout(): Int {
        return R.layout.login_set_password_dialog
    }

    override fun initView(view: View){
        val t = FormatUtils.formatShowString("SDK_REGISTER_MOBILE", R.string.login_register_phone_title)
        val s = view.findViewById<AppCompatTextView>(R.id.ds_sdk_set_pwd_tv)
        val s2 = view.findViewById<EditText>(R.id.ds_sdk_set_pwd_et)
        val s3 = view.findViewById<TextView>(R.id.tv_sdk_set_pwd_title)
        val s4 = view.findViewById<ImageView>(R.id.lySdkSetPwd_invisibleIv)
        val s5 = view.findViewById<ImageView>(R.id.ds_sdk_set_pwd_close_iv)
        /*
        * set text
        * */
        s.text = FormatUtils.formatShowString("SDK_GLOBLE_REGISTERANDLOGIN", R.string.login_register_and_login_button)
        s2.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTPWD", R.string.login_pwd_input_tip_language)
        s3.text = t

        val e1 = arrayOf<View>(s2)
        val e2 = e1.copyOf()
        // Each entry of e2 gets a listener that re-checks every entry, so adding a view to e1
        // makes the submit button wait for it too.
        for (i in 1..e1.size) {
            when (val e3 = e2[i - 1]) {
                is EditText -> {
                    e3.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                        }

                        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            val e1 = e2.copyOf()
                            val list = mutableListOf<Boolean>()
                            for (c in e1) {
                                if (c is EditText) {
                                    // Text is trimmed first, so input of only spaces still counts
                                    // as empty and keeps the button disabled.
                                    list.add(c.text.trim().toString().trim().isNotBlank())
                                } else if (c is CheckBox) {
                                    list.add(c.isChecked)
                                }
                            }
                            // The button is enabled only when every EditText has non-blank text
                            // and every CheckBox is checked.
                            if (list.all { it }) {
                                s.setEnabled(true)
                            } else {
                                s.setEnabled(false)
                            }
                            list.clear()
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }
                    })
                }
                is CheckBox -> {
                    e3.setOnCheckedChangeListener { p0, p1 ->
                        val e4 = e2.copyOf()
                        val list = mutableListOf<Boolean>()
                        for (c in e4) {
                            if (c is EditText) {
                                list.add(c.text.trim().toString().trim().isNotBlank())
                            } else if (c is CheckBox) {
                                list.add(c.isChecked)
                            }
                        }
                        if (list.all { it }) {
                            s.setEnabled(true)
                        } else {
                            s.setEnabled(false)
                        }
                        list.clear()
                    }
                }
            }
        }
/*
* password visibility
* */
        s4.click {
            if(!s4.isSelected){
                s2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                attrId(R.attr.ds_sdk_password_visible)?.let { id-> s4.setImageResource(id) }
            }else{
                attrId(R.attr.ds_sdk_password_invisible)?.let { id-> s4.setImageResource(id) }
                s2.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            s2.setSelection(s2.getText().toString().length)
            // The selected flag is flipped after the swap, so the first click reveals the
            // password.
            s4.isSelected = !s4.isSelected
        }
/*
* submit password
* */
        s.click {
            val p = s2.text.trim().toString().trim()
            // A password that fails the format check sends no request.
            if (VerifyUtils.verifyPassword(p)) {
                lyLaunch(Dispatchers.Main) {
                    /*
                    * show dialog
                    * */
                    UiUtils.dialog.show()
                    // A missing app token is sent as an empty string.
                    LoginRepository.getInstance().verifyPassword(BaseConstance.user_app_token?:"", p).handler(fail = { _, _ ->
                        /*
                        * fail
                        * */
                        UiUtils.dialog.cancel()
                    }){
                            // The password is saved before every dialog is closed, and the
                            // normal-user login runs last.
                            LoginCommon.savePassword(p)
                            DialogManager.instance.finishAllDialog()
                            LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
                    }
                }
            }
        }
/*
* close
* */
        s5.click {
            closeDialog()
        }
    }

    companion object Launcher {
        fun show() {
            // Nothing is shown when there is no current activity.
            BaseConstance.activity?.apply {
                SdkSession().show(fragmentManager, "")
            }
        }
    }
}
