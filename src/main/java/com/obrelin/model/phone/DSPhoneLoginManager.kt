/*
 * Runs a one-key phone-number login through PhoneNumberAuthHelper, with a single lazily created
 * instance holding the state. init creates the helper once from BaseConstance.activity and the
 * pnvs_key, and its check can switch supportOneKeyLogin off, which isNotUseLogin then reports.
 * showLogin sets up the authorization page's layout and look once, then displayAuthorizationPage
 * attaches a token listener and requests the token. tokenOp turns each result code into a call on
 * the caller's callback, a cancel sent through CallBack.sdkCallback, or a fallback code. It closes
 * the page and clears the listener on every code except the one that sets isAuthPage.
 */
package com.obrelin.model.phone

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.config.LanguageType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.DSPhoneLoginCallBack
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

/**
 * State lives in this object's fields, so every caller of instance shares the helper, the one-time
 * UI flag and the stored token.
 */
class DSPhoneLoginManager : DSPhoneLoginCallBack {

    /**
     * Set by tokenOp's 600000 branch and null until then; getAliToken turns null into an empty
     * string.
     */
    var aToken: String? = null

    /**
     * Null until init gets a helper; it stays null on an x86 CPU, with no activity set, or if
     * getInstance throws. Every use goes through ?., so calls made before init do nothing.
     */
    internal var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Becomes true after the first setOneKeyLoginUi, so later showLogin calls skip setting up the
     * page again.
     */
    private var isSetUI = false

    /**
     * Set to true by tokenOp on code 600001 and never cleared here; once it is true, the catch in
     * displayAuthorizationPage no longer reports the fallback code.
     */
    private var isAuthPage = false

    /**
     * Starts true; init's onTokenFailed sets it to false and nothing here sets it back, so
     * isNotUseLogin keeps returning true after that.
     */
    internal var supportOneKeyLogin = true

    /** The callback of the latest showLogin; the page's back button, set up once, reports to it. */
    private var loginCallBack: (resultCode: Int, token: String) -> Unit = { _, _ -> }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first accesses get the same object.
         */
        val instance by lazy { DSPhoneLoginManager() }
    }

    /**
     * Only the exact string "x86" counts as unusable; any other CPU string passes.
     */
    private fun isDeviceCanUse() = "x86" != LYSDKUtils.deviceCPU

    /**
     * 一键登录不可用时返回 true
     */
    override fun isNotUseLogin(): Boolean {
        val respModel = BaseConstance.respModel
        // Checks run left to right and stop at the first true: a missing or blank pnvs_key, an x86
        // CPU, no helper, or a failed init check. checkEnvAvailable() runs only when all of these
        // pass, and the comparison with false handles the nullable call.
        return respModel?.pnvs_key.isNullOrBlank() || !isDeviceCanUse() || phoneNumberAuthHelper == null || !supportOneKeyLogin || phoneNumberAuthHelper?.checkEnvAvailable() == false
    }
    override fun getAliToken(): String {
        return aToken ?: ""
    }
    override fun init() {
        // Does nothing once a helper exists, so repeated init calls keep the first listener and
        // key.
        if (phoneNumberAuthHelper == null) {
            val activity = BaseConstance.activity
            if (activity != null && isDeviceCanUse()) {
                // Any exception thrown while creating or configuring the helper is dropped, and
                // phoneNumberAuthHelper keeps whatever value it had reached.
                runCatching {
                    phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, object :
                        TokenResultListener {
                        override fun onTokenSuccess(tokenStr: String?) {
                            // This listener acts only on code 600024, by calling
                            // accelerateLoginPage; other success codes are ignored.
                            if ("600024" == TokenRet.fromJson(tokenStr).code) {
                                phoneNumberAuthHelper?.accelerateLoginPage(1000, null)
                            }
                        }

                        override fun onTokenFailed(tokenStr: String?) {
                            //环境检查失败，禁用一键登录
                            supportOneKeyLogin = false
                        }
                    })
                    phoneNumberAuthHelper?.reporter?.setLoggerEnable(false)
                    // A missing respModel or key is passed as an empty string; isNotUseLogin still
                    // reports that case as unavailable.
                    phoneNumberAuthHelper?.setAuthSDKInfo(BaseConstance.respModel?.pnvs_key ?: "")
                    // Starts the check with argument 2; results that reach the listener above
                    // decide supportOneKeyLogin.
                    phoneNumberAuthHelper?.checkEnvAvailable(2)
                }
            }
        }
    }

    override fun showLogin(callBack: (resultCode: Int, token: String) -> Unit) {
        // The UI is configured only on the first call. Agreement links and theme colours resolved
        // then are reused by every later showLogin; its back button calls this call's callBack.
        loginCallBack = callBack
        if (!isSetUI) {
            // The lambda reads loginCallBack when the back button fires, not when the button is
            // built, so the callback of a later showLogin is reached even though the button is
            // wired only once.
            setOneKeyLoginUi { code, data -> loginCallBack(code, data) }
            isSetUI = true
        }
        // Unlike the back button, the token listener is rebuilt on every call with this call's
        // callBack.
        displayAuthorizationPage(callBack)
    }

    private fun setOneKeyLoginUi(callBack: (resultCode: Int, data: String) -> Unit) {
        // Removes any earlier custom layout before adding this one, so repeated setup does not
        // stack layouts.
        phoneNumberAuthHelper?.removeAuthRegisterXmlConfig()
        phoneNumberAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(
                    R.layout.login_phone_login_title,
                    object : AbstractPnsViewDelegate() {
                        // Runs when the page inflates login_phone_login_title. If
                        // BaseConstance.activity is null at that moment, the back and close icons
                        // keep the layout's own images.
                        override fun onViewCreated(view: View) {
                                (findViewById(R.id.tv_phone_login_title) as TextView).apply {
                                    setTextColor(
                                        FormatUtils.getColor(R.attr.ds_sdk_show_text_color)
                                    )
                                }
                                (findViewById(R.id.iv_phone_login_back) as ImageView).let {
                                    it.visibility = View.VISIBLE
                                    BaseConstance.activity?.let { activity ->
                                        it.setImageResource(
                                            FormatUtils.getAttrId(
                                                activity,
                                                R.attr.ds_sdk_back
                                            )
                                        )
                                    }
                                    it.setOnClickListener {
                                        // Sends 1301 with an empty token through the loginCallBack
                                        // lambda, then quits the page and detaches the listener.
                                        callBack(1301, "")
                                        phoneNumberAuthHelper?.quitLoginPage()
                                        phoneNumberAuthHelper?.setAuthListener(null)
                                    }
                                }
                                (findViewById(R.id.iv_phone_login_close) as ImageView).let {
                                    BaseConstance.activity?.let { activity ->
                                        it.setImageResource(
                                            FormatUtils.getAttrId(
                                                activity,
                                                R.attr.ds_sdk_close
                                            )
                                        )
                                    }
                                    it.setOnClickListener {
                                        phoneNumberAuthHelper?.quitLoginPage()
                                        phoneNumberAuthHelper?.setAuthListener(null)
                                        // Close reports a cancel through the shared
                                        // CallBack.sdkCallback, so showLogin's callBack is not
                                        // called on this path.
                                        CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_CANCEL, "")
                                    }
                                }
                            }

                    }
                )
                .build()
        )
        // The when covers the LanguageType cases with no else branch, so a new case must be
        // handled here. A value from getLanguageConfigInfo replaces the built-in link that was
        // chosen.
        val serviceContractUrl = when(BaseConstance.currentLanguage) {
            LanguageType.CHINESE, LanguageType.TRADITIONAL_CHINESE -> "https://www.gamestudio.example/Index/gameContract.html"

            LanguageType.JAPANESE -> "https://www.gamestudio.example/Index/gameContract_japan.html"

            LanguageType.ENGLISH -> "https://www.gamestudio.example/Index/gameContract_en.html"
        }.let {
            getLanguageConfigInfo("SDK_POPUP_AGREEMENT_USER") ?: it
        }
        // There is no built-in fallback here: whatever getLanguageConfigInfo returns, null
        // included, goes to setAppPrivacyTwo.
        val privacyPolicyUrl = getLanguageConfigInfo("SDK_POPUP_AGREEMENT_PRIVACY")
        // The whole page look is skipped when no activity is set. Each size is read from resources
        // and passed through FormatUtils.px2dp or px2sp with this activity.
        BaseConstance.activity?.let {
            phoneNumberAuthHelper?.setAuthUIConfig(
                    AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setStatusBarHidden(true)
                        .setSloganHidden(true)
                        .setLogoHidden(true)
                        .setNumberColor(FormatUtils.getColor(R.attr.ds_sdk_show_text_color))
                        .setNumberSizeDp(FormatUtils.px2sp(it,it.resources.getDimension(R.dimen.ds_sp_28)))
                    .setNumFieldOffsetY_B(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_120)))
                    .setLogBtnText("一键登录")
                    .setLogBtnTextSizeDp(FormatUtils.px2sp(it,it.resources.getDimension(R.dimen.ds_sp_15)))
                    .setLogBtnTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_text_color))
                            .setLogBtnHeight(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_36)))
                            .setLogBtnWidth(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_268)))
                    .setLogBtnOffsetY_B(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_74)))

                    .setLogBtnBackgroundDrawable(FormatUtils.getDrawable(R.drawable.shape_button_main_4))
                    .setSwitchAccHidden(true)
                    .setAppPrivacyOne("《用户协议》", serviceContractUrl)
                    .setAppPrivacyTwo("《隐私政策》", privacyPolicyUrl)
                    .setAppPrivacyColor(FormatUtils.getColor(R.attr.ds_sdk_tips_text_color), FormatUtils.getColor(R.attr.ds_sdk_button_null_text_color))
                    .setPrivacyOperatorIndex(2)
                    .setPrivacyConectTexts(arrayOf("", ""))//中间连接词
                    .setPrivacyEnd("，未注册手机登录后将自动注册")
                    .setCheckedImgDrawable(FormatUtils.getAttrDrawable(
                        R.attr.ds_sdk_box_check
                    ))
                    .setUncheckedImgDrawable(FormatUtils.getAttrDrawable(R.attr.ds_sdk_box_uncheck))
                            .setCheckBoxWidth(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_12)))
                            .setCheckBoxHeight(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_12)))
                            .setPrivacyBefore(it.getString(R.string.login_agreement_tip))
                            .setPrivacyTextSize(FormatUtils.px2sp(it,it.resources.getDimension(R.dimen.ds_sp_12)))
                            .setPrivacyOffsetY_B(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_8)))
                            .setVendorPrivacyPrefix("《")
                            .setVendorPrivacySuffix("》")
                            .setProtocolGravity(Gravity.LEFT)
                            .setDialogWidth(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_316)))
                            .setDialogHeight(FormatUtils.px2dp(it,it.resources.getDimension(R.dimen.ds_dp_210)))
                        //背景图片
                    .setPageBackgroundDrawable(FormatUtils.getAttrDrawable(
                        R.attr.sdk_background
                    ))
                    .create()
            )
        }

    }

    /**
     * Shows the shared loading dialog, attaches a listener that cancels it and passes every result
     * to tokenOp, then requests the token. It returns before showing anything when no activity is
     * set.
     */
    private fun displayAuthorizationPage(callBack: (resultCode: Int, data: String) -> Unit) {
        //拉起授权页
        val activity = BaseConstance.activity ?: return
        UiUtils.dialog.show()
        try {
            phoneNumberAuthHelper?.setAuthListener(object : TokenResultListener {
                override fun onTokenSuccess(tokenStr: String?) {
                    UiUtils.dialog.cancel()
                    tokenOp(TokenRet.fromJson(tokenStr), callBack)
                }

                override fun onTokenFailed(tokenStr: String?) {
                    UiUtils.dialog.cancel()
                    tokenOp(TokenRet.fromJson(tokenStr), callBack)
                }
            })
        } catch (e: Exception) {
            // Only an exception from setAuthListener lands here. It is logged as a custom event
            // with code 1302, and callBack gets PHONE_LOGIN_USER_LOGIN unless isAuthPage is
            // already set.
            BaseConstance.gamerCenter?.custumEvent("autologinError", HashMap<String, String?>().apply {
                put("autologin_errorInfo", e.message)
                put("autologin_errorCode", "1302")
            })
            e.printStackTrace()

            UiUtils.dialog.cancel()
            if (!isAuthPage) callBack.invoke(
                ProviderConstant.PHONE_LOGIN_USER_LOGIN,
                ""
            )
            phoneNumberAuthHelper?.quitLoginPage()
            phoneNumberAuthHelper?.setAuthListener(null)
        }
        // Also runs after the catch block above, with 4000 as the second argument.
        phoneNumberAuthHelper?.getLoginToken(activity, 4000)
    }

    private fun tokenOp(tokenRet: TokenRet, callBack: (resultCode: Int, data: String) -> Unit) {
        // Codes are compared as strings with the literal on the left, so a null code matches no
        // branch and falls to else.
        when {
            "600000" == tokenRet.code -> {
                phoneNumberAuthHelper?.quitLoginPage()
                phoneNumberAuthHelper?.setAuthListener(null)
                // The token is stored before callBack runs, so getAliToken already returns it
                // inside the callback.
                aToken = tokenRet.token

                phoneNumberAuthHelper?.hideLoginLoading()
                phoneNumberAuthHelper?.quitLoginPage()
                phoneNumberAuthHelper?.setAuthListener(null)

                callBack.invoke(ProviderConstant.PHONE_LOGIN_TOKEN_LOGIN, tokenRet.token)
            }
            "600001" == tokenRet.code -> {
                // Closes the app's own dialogs and sets isAuthPage. The page stays open and the
                // listener stays attached, so later results still reach tokenOp.
                DialogManager.instance.finishAllDialog()
                isAuthPage = true
            }
            "700000" == tokenRet.code -> {
                phoneNumberAuthHelper?.quitLoginPage()
                phoneNumberAuthHelper?.setAuthListener(null)
                // Like the close button, this path reports a cancel through CallBack.sdkCallback
                // and leaves callBack uncalled.
                CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_CANCEL, "")
            }
            else -> {
                // Any other code, null included, shows the result's message when it has one and
                // sends PHONE_LOGIN_USER_LOGIN with an empty string to callBack.
                if (!TextUtils.isEmpty(tokenRet.msg)) {
                    ToastUtils.showShort(tokenRet.msg)
                }
                phoneNumberAuthHelper?.setAuthListener(null)
                phoneNumberAuthHelper?.quitLoginPage()
                callBack.invoke(ProviderConstant.PHONE_LOGIN_USER_LOGIN, "")
            }
        }
    }
}
