/*
 * Runs the guest upgrade form. A captcha loads when the view is built and again on each tap, and
 * its verify token is sent with both the email code request and the upgrade call. A successful
 * upgrade stores the new token and session, saves the credentials with login type 1, closes the
 * form and fetches the user detail as a normal user. Requests run on the main dispatcher through
 * lyLaunch, so their success handlers can touch the views.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.common.stringToBitmap
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

/**
 * Upgrades the guest account to an email account (image captcha, email code, password), then logs
 * in as that account.
 */
class GuestUpgradeDialog : BaseLoginDialog() {

    /**
     * Token of the last captcha loaded; it stays null until one arrives and is then sent as null.
     */
    private var verifyToken: String? = null

    override fun getLayout(): Int = R.layout.login_layout_guest_upgrade

    override fun initView(view: View) {
        val mailInput = view.findViewById<EditText>(R.id.lyGuestUpgrade_mail_et)
        val imageInput = view.findViewById<EditText>(R.id.lyGuestUpgrade_imageCode_et)
        val imageView = view.findViewById<ImageView>(R.id.lyGuestUpgrade_imageCode_iv)
        val codeInput = view.findViewById<EditText>(R.id.lyGuestUpgrade_code_et)
        val codeView = view.findViewById<TextView>(R.id.lyGuestUpgrade_code_tv)
        val pwdInput = view.findViewById<EditText>(R.id.lyGuestUpgrade_pwd_et)
        // After a successful login the form just closes; before that, closing reports the login as
        // cancelled.
        view.findViewById<View>(R.id.lyGuestUpgrade_close_iv).click { if (BaseConstance.loginSuccess) dismiss() else close() }
        val loadImage = {
            lyLaunch(Dispatchers.Main) {
                LoginRepository.getInstance().getImageCode("GUEST_UPGRADE_CODE").handleResponse {
                    verifyToken = it.verifyToken
                    imageView.setImageBitmap(it.image?.let { image -> stringToBitmap(image) })
                }
            }
        }
        imageView.click { loadImage() }
        codeView.click {
            val mail = mailInput.text.toString().trim()
            if (!VerifyUtils.verifyMail(mail)) return@click
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                LoginRepository.getInstance().sendMailCode(mail, verifyToken, imageInput.text.toString().trim())
                    .handleResponse(finished = { UiUtils.dialog.cancel() }, failedResponse = { _, _ -> loadImage() }) {
                        // The countdown starts only once the code has been sent.
                        LyTimerDown(codeView).start()
                    }
            }
        }
        view.findViewById<TextView>(R.id.lyGuestUpgrade_confirm_tv).click {
            val mail = mailInput.text.toString().trim()
            val code = codeInput.text.toString().trim()
            // Unlike the other fields, the password is not trimmed.
            val password = pwdInput.text.toString()
            if (!VerifyUtils.verifyMailCodePassword(mail, code, password)) return@click
            lyLaunch(Dispatchers.Main) {
                UiUtils.dialog.show()
                LoginRepository.getInstance().loginByEmail(mail, code, password, verifyToken, imageInput.text.toString().trim())
                    .handleResponse(failedResponse = { _, _ -> UiUtils.dialog.cancel() }) {
                        BaseConstance.user_app_token = it.access_token
                        BaseConstance.user_app_session = it.app_session
                        LoginCommon.saveUsername(mail)
                        LoginCommon.savePassword(password)
                        LoginCommon.saveLoginType(1)
                        // dismiss rather than close, so no cancel is reported before the detail
                        // fetch.
                        dismiss()
                        LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
                    }
            }
        }
        loadImage()
    }

    companion object {
        fun showDialog() {
            BaseConstance.activity?.let { GuestUpgradeDialog().show(it.fragmentManager, "javaClass") }
        }
    }
}
