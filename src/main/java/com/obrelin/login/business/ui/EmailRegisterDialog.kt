/*
 * Shows the email registration step. The user enters an email and an image captcha code and ticks
 * the agreement; submitting then requests a registration email code, sending the captcha's
 * verifyToken with it. loadImageCode fetches a captcha when the view opens, when the image is
 * tapped, after a failed send and on the refresh event. Each fetch overwrites image and
 * verifyToken, which the next submit reads. On success the email is passed in a bundle to
 * RegisterEmailPasswordDialog.
 */
package com.obrelin.login.business.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.common.stringToBitmap
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.AccountSaver
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * 邮箱注册页
 * */
class EmailRegisterDialog : BaseLoginDialog() {

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null. The bundle may carry "isVisibleClose"
         * to hide the close button.
         */
        fun show(bundle: Bundle? = null) {
            BaseConstance.activity?.let {
                val dialog = EmailRegisterDialog()
                dialog.arguments = bundle
                dialog.show(it.fragmentManager, "")
            }
        }
    }

    private var codeInput: EditText? = null// 图片验证码输入框
    private var imageCodeView: ImageView? = null// 图片验证码显示
    /**
     * Set together with verifyToken from the same captcha response, so both always describe the
     * captcha currently requested.
     */
    private var image: String? = null// 图片验证码
    private var verifyToken: String? = null// 验证令牌

    override fun getLayout(): Int {
        return R.layout.login_layout_email_register
    }

    override fun initView(view: View) {
        // 处理注册页面逻辑
        val registerView: AppCompatTextView = view.findViewById(R.id.tv_register_email)// register button
        val emailInput: EditText = view.findViewById(R.id.et_register_email)// email input
        codeInput = view.findViewById(R.id.et_register_email_code)// code input
        registerView.text = FormatUtils.getNextString()
        emailInput.setHint(FormatUtils.formatShowString("SDK_GLOBLE_INPUTEMAIL", R.string.login_input_email_hint_tips))
        codeInput?.setHint(FormatUtils.formatShowString("SDK_GLOBLE_INPUTPICCODE", R.string.login_image_verify_code_hint_tips))

        // 设置协议的文本和Span
        val agreementView: TextView = view.findViewById(R.id.tv_register_email_agreement)
        AccountSaver.bindAgreement(agreementView)

        // 初始化控件变化监听
        codeInput?.let { codeEdit ->
            val views = arrayOf<View>(emailInput, codeEdit, view.findViewById<View>(R.id.cb_sdk_register_email_agreement))
            for (item in views) {
                if (item is EditText) {
                    item.addTextChangedListener(EmailInputWatcher(views, registerView, registerView))
                } else if (item is CheckBox) {
                    item.setOnCheckedChangeListener(CheckChangeWatcher(views, registerView, registerView))
                }
            }
        }

        imageCodeView = view.findViewById(R.id.iv_register_email_imageCode)
        imageCodeView?.click {
            // 刷新验证码
            loadImageCode()
        }

        view.findViewById<LyAppBar>(R.id.lyRegisterEmail_bar).apply {
            setTitle(FormatUtils.formatShowString("SDK_REGISTER_EMAIL", R.string.login_register_email_title))
            setBackClick { DialogManager.instance.finishDialog(this@EmailRegisterDialog) }
            setCloseClick { closeDialog() }
            // Hidden only when arguments explicitly hold isVisibleClose=false. A missing key or
            // null arguments keeps the close button visible.
            setCloseVisible(if (arguments?.getBoolean("isVisibleClose", true) == false) View.GONE else View.VISIBLE)
        }

        registerView.click {
            val email: String = emailInput.text.toString().trim()
            val code: String = codeInput?.text.toString().trim()
            // 判断邮箱格式
            if (!VerifyUtils.verifyMailCode(email, code)) {
                return@click
            }
            lyLaunch(Dispatchers.Main) {
                // Built before the request so the success callback can forward the entered email
                // to the next dialog.
                val bundle = Bundle()
                bundle.putString("EMAIL_TAG", email)
                UiUtils.dialog.show() // show dialog
                // appId falls back to "", and verifyToken falls back to "" if no captcha has
                // loaded yet.
                val response = LoginRepository.getInstance().sendRegisterEmailCode(email, BaseConstance.appId ?: "", BaseConstance.sid, 0, verifyToken
                        ?: "", code, LanguageUtils.getLang())
                // finished closes the loading dialog after either outcome. On failure a new
                // captcha is loaded and the typed code is cleared, so the user must read the new
                // image.
                response.handleResponse(finished = { UiUtils.dialog.cancel() }, failedResponse = { _, _ ->
                    // 验证码验证失败
                    loadImageCode()
                    codeInput?.setText("")
                }, successResponse = {
                    RegisterEmailPasswordDialog.showDialog(bundle)
                })
            }
        }
        // First captcha is fetched as soon as the view is set up.
        loadImageCode()
    }


    override fun notifyUpdate(eventKey: String, data: Any?) {
        super.notifyUpdate(eventKey, data)
        // Lets other screens force a fresh captcha and an empty code field through this event key.
        if (eventKey == "EVENT_REGISTER_MAIL_REFRESH") {
            // 刷新验证码
            codeInput?.setText("")
            loadImageCode()
        }
    }

    /**
     * Dismisses directly, whereas the app bar's back button goes through
     * DialogManager.finishDialog.
     */
    override fun onBack() {
        dismiss()
    }

    private fun loadImageCode() {
        lyLaunch(Dispatchers.Main) {
            val result = LoginRepository.getInstance().getImageCode("EMAIL_REGISTER_CODE")
            // Only success is handled, so a failed fetch leaves the previous image and token in
            // place.
            result.handleResponse(successResponse = {
                // 处理返回的验证码信息
                image = it.image
                verifyToken = it.verifyToken
                val bitmap: Bitmap? = image?.let { stringToBitmap(it) }
                if (bitmap != null) {
                    // If decoding yields null, the old bitmap stays shown even though image and
                    // verifyToken were already replaced.
                    imageCodeView?.setImageBitmap(bitmap)
                }
            })
        }
    }
}
