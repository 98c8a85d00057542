/*
 * Shows a customer-service panel with a phone number and a QQ number. Each number comes from
 * language config and falls back to a bundled string resource when the config has none.
 * Long-pressing either number copies only its digits to the clipboard and shows a "copied" toast.
 * The back key dismisses the dialog, while the app bar's close button calls close().
 */
package com.obrelin.login.business.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.provider.common.getSdkString
import java.util.regex.Pattern

class ServiceDialog : BaseLoginDialog() {

    companion object {
        fun show() {
            // Shown only while an activity is held; otherwise the call does nothing.
            BaseConstance.activity
                ?.run {
                    ServiceDialog().show(fragmentManager, "")
                }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onHelpClick(view: View) {
        close()
    }

    override fun getLayout(): Int {
        return R.layout.login_dialog_service_content
    }

    override fun initView(rootView: View) {
        val backTitle = rootView.findViewById<LyAppBar>(R.id.lyForgetPWDService_bar)
        val tel = rootView.findViewById<TextView>(R.id.lyForgetPWDService_tel_tv)
        val qq = rootView.findViewById<TextView>(R.id.lyForgetPWDService_qq_tv)
        backTitle.setTitle(FormatUtils.formatShowString("SDK_GLOBLE_CUSTOMERSERVICE", R.string.login_button_account_safe_service))
        // The bar's back button dismisses the dialog; its close button closes the login.
        backTitle.setBackClick(this::onCloseClick)
        backTitle.setCloseClick(this::onHelpClick)

        // A null config value falls through to the ?: branch, which sets the resource string
        // instead.
        val phoneString = getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_PHONE")
        phoneString?.run {
            tel.text = this
        } ?: run {
            tel.text = getSdkString(R.string.login_forget_service_phone)
        }

        val qqString = getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_QQ")
        qqString?.run {
            qq.text = this
        } ?: run {
            qq.text = getSdkString(R.string.login_forget_service_qq)
        }

        qq.setOnLongClickListener(this::copyQqOnLongClick)
        tel.setOnLongClickListener(this::copyPhoneOnLongClick)
    }

    /**
     * Copies from the view's current text, so whichever value initView set, config or fallback, is
     * what gets reduced to digits.
     */
    private fun copyQqOnLongClick(view: View): Boolean {
        val activity = BaseConstance.activity
        val text = (view as TextView).text.toString()
        LYSDKUtils.doCopyText(activity, extractDigits(text.trim { it <= ' ' }))
        ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))

        // Returning false reports the long click as not consumed.
        return false
    }

    private fun copyPhoneOnLongClick(view: View): Boolean {
        val activity = BaseConstance.activity
        val text = (view as TextView).text.toString()
        LYSDKUtils.doCopyText(activity, extractDigits(text.trim { it <= ' ' }))
        ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))


        return false
    }

    /**
     * Removes every non-digit character, so "QQ: 123 456" becomes "123456", and empty input gives
     * an empty string.
     */
    private fun extractDigits(str: String): String {
        return if (TextUtils.isEmpty(str)) "" else Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim { it <= ' ' }
    }

    /**
     * Unlike RealNameDialog, the back key closes this dialog.
     */
    override fun onBack() {
        dismiss()
    }


}
