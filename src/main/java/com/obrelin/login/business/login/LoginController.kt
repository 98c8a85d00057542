/*
 * Picks which login screen to show and, once an account is logged in, runs it through real-name,
 * minor play-time and phone-binding checks before reporting success or failure to the game. Most
 * branches read shared state in BaseConstance: userType, userInfo and the common_config flags in
 * respModel. That state has to be filled in before these methods are called. The usual chain is
 * checkRealName, then checkMinorPlayTime, then checkPhoneBinding, which ends in onLoginSuccess or
 * the phone-bind dialog. Rejections go to CallBack.sdkCallback.loginFail, paired with a toast.
 */
package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.login.business.common.AccountSaver
import com.obrelin.login.business.common.LocalDataCleaner
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.common.SessionCleaner
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.NetResponseHandler
import com.obrelin.login.business.ui.AutoLoginDialog
import androidx.core.os.bundleOf
import com.obrelin.login.business.ui.EmailRegisterDialog
import com.obrelin.login.business.ui.GuestUpgradeDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.PhoneBindDialog
import com.obrelin.login.business.ui.RegisterPhoneDialog
import com.obrelin.login.business.ui.PlayTimeDialog
import com.obrelin.login.business.ui.RealNameDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.isHaveHistoryRecord
import com.obrelin.provider.common.isPhoneConfig
import java.util.Calendar

object LoginController {

    /**
     * Forced real-name applies only to normal users. If userInfo is null, verify != 0 is true, so
     * the minor check runs instead of the real-name dialog.
     */
    suspend fun checkRealName(){
        if (BaseConstance.userType == UserType.TYPE_USER_NORMAL) {
            val isForceRealname = BaseConstance.respModel?.common_config?.force_realname == 1
            if (isForceRealname){
                if (BaseConstance.userInfo?.verify != 0){
                    checkMinorPlayTime()
                }else{
                    UiUtils.dialog.dismiss()
                    RealNameDialog.show()
                }
            }else{
                checkPhoneBinding()
            }
        }else{
            checkPhoneBinding()
        }
    }

    /**
     * With saved history the history list opens; without it, guest auto-login is tried.
     */
    fun showHistoryLogin() {
        if (isHaveHistoryRecord()) {
            LoginHistoryDialog.show()
        } else {
            // 尝试自动登录游客
            LoginCheckFragment.tryAutoLogin()
        }
    }

    // 登入成功触发的事件
    fun onLoginSuccess() {
        // The game is told of success before any of the clearing steps below run.
        CallBack.sdkCallback?.loginSuccess(ProviderConstant.SDK_CODE_SUCCESS, BaseConstance.user_app_session)
        BaseConstance.userInfo?.let { userInfo ->
            if (userInfo.age < 18 && userInfo.verify == 1) {
                if (BaseConstance.respModel?.common_config?.time_limit_minor == 1) {
                    if (BaseConstance.respModel?.common_config?.force_realname == 1) {
                        LocalDataCleaner.clear()
                    }
                }
            }
        }
        // Guest accounts are never saved here.
        if (BaseConstance.userType == UserType.TYPE_USER_NORMAL) {
            //保存账号信息
            AccountSaver.save()
        }
        // This clears the session after every success while force_realname is 1, for guests as
        // well as normal users.
        if (BaseConstance.respModel?.common_config?.force_realname == 1) {
            SessionCleaner.clearSession()
        }
    }

    // 根据本地历史记录判断显示登录界面
    fun showLoginByHistory() {
        if (isHaveHistoryRecord()) {
            val historyData = getHistoryData()
            historyData?.let {
                // Only the first history entry decides. It must be flagged isLastLogin and hold a
                // non-blank password or token for auto-login; otherwise the history list shows. A
                // null list or a null first entry shows nothing.
                val userData = historyData[0]
                userData?.let {
                    if (userData.isLastLogin &&  (userData.password.isNotBlank() || userData.token.isNotBlank())){
                        AutoLoginDialog.show()
                    }else{
                        LoginHistoryDialog.show()
                    }
                }
            }
        } else {
            // 尝试自动登录游客
            LoginCheckFragment.tryAutoLogin()
        }
    }


    // 显示对应的注册登录dialog
    fun showLoginPanel(isVisibleClose: Boolean = true) {
        // The isVisibleClose flag reaches either dialog under the same bundle key.
        if (isPhoneConfig()) {
            // 开启手机登录
            RegisterPhoneDialog.show(bundleOf("isVisibleClose" to isVisibleClose))
        } else {
            EmailRegisterDialog.show(bundleOf("isVisibleClose" to isVisibleClose))
        }
    }

    //如果不需要绑定手机号不进入绑定手机号界面，直接登录成功。
    private fun checkPhoneBinding() {

        val userPhone = BaseConstance.userInfo?.phone
        // Counts as having a phone only with 11 characters and a leading "1". For example,
        // "13800000000" passes, while "+8613800000000" or null gives false.
        val hasPhone = userPhone?.let {
                it.length == 11 && it.startsWith("1")
        } ?: false
        // True when the config says binding is not required (value 0). A missing config compares
        // null == 0, which is false, so binding stays required.
        val needBindPhone = BaseConstance.respModel?.common_config?.need_bind_phone == 0
        if (needBindPhone || hasPhone || BaseConstance.userType == UserType.TYPE_USER_GUEST) {
            //直接登录成功
            onLoginSuccess()
        } else {
            //走绑定手机号的流程
            UiUtils.dialog.cancel()
            PhoneBindDialog.showDialog()
        }
    }

    //处理会员升级
    suspend fun handleUpgradeCheck(isUpgrade: Int) {
        // 0 fetches guest play time; any other value opens the upgrade dialog.
        if (isUpgrade == 0) {
            LoginManager.fetchGuestPlayTime()
        } else {
            GuestUpgradeDialog.showDialog()
        }
    }

    // 处理游戏剩余时间
    suspend fun onPlayTimeReceived(playTime: GuestPlayTime) {
        // Play time is saved before the dialog shows its leftTime.
        LoginCommon.saveGuestPlayTime(playTime)
        UiUtils.dialog.dismiss()
        PlayTimeDialog.showDialog(playTime.leftTime)
    }

    // 获取验证未成年人时长登录权限
    suspend fun checkMinorPlayTime(){
        val time_limit_minor = BaseConstance.respModel?.common_config?.time_limit_minor == 1
        if (!time_limit_minor){
            //走默认的登录流程
            checkPhoneBinding()
            return
        }
        // A missing userInfo yields age 0, so the user is treated as a minor and the server is
        // asked.
        val userAge = BaseConstance.userInfo?.age ?: 0
        if (userAge >= 18){
            //走默认的登录流程
            checkPhoneBinding()
            return
        }
        val response = LoginRepository.getInstance().getChildPlayTime()
        NetResponseHandler.handleResponse(
                response = response,
                onSuccess = { playTime ->
                    LoginCommon.saveChildPlayTime(playTime)
                    if (playTime.clacTime < 60) {
                        ToastUtils.showServerToast( "SDK_POPUP_ADDICTION_UNDERAGE_TIPS",R.string.login_child_time_limit_tips)
                        // 通知游戏应用登录失败
                        CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_CHILD, getSdkString(R.string.login_child_time_limit_tips))
                    } else {
                        //判断服务器时间
                        BaseConstance.respModel?.let {
                            val realTime = it.realtime
                            val calendar = Calendar.getInstance()
                            // realtime is scaled from seconds to milliseconds, and the hour is
                            // read in the device's default time zone. With morningTime 8 and
                            // nightTime 22, hours 8 through 21 pass, while 7 and 22 are refused.
                            calendar.timeInMillis = realTime * 1000
                            val currentHour = calendar[Calendar.HOUR_OF_DAY]
                            if (currentHour < playTime.nightTime && currentHour >= playTime.morningTime) {
                                //可以登录
                                checkPhoneBinding()
                            } else {
                                // Uses a different server toast key from the too-little-time case,
                                // but the same fallback text and failure code.
                                ToastUtils.showServerToast( "SDK_POPUP_ADDICTION_UNDERAGE_BAN",R.string.login_child_time_limit_tips)
                                //通知游戏应用登录失败
                                CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_CHILD, getSdkString(R.string.login_child_time_limit_tips))
                            }
                        }
                    }
                },
                onError = { errorCode, errorMsg ->
                    // 失败处理
                    val dataErrorToast = FormatUtils.getDataErrorToast()
                    ToastUtils.showShortMain(dataErrorToast)
                    CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_SERVER, dataErrorToast)
                }
        )
    }




}
