package com.obrelin.base.common

import android.app.Activity
import androidx.annotation.StyleRes
import com.obrelin.base.bean.RespModel
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.UserType
import com.weltazo.tool.GamerCenter
import kotlinx.coroutines.CoroutineScope

/**
 * The SDK's global state: the game's activity and app, the login session and the server config.
 */
object BaseConstance {
    var activity: Activity? = null
    var appId: String? = null
    var sid: String = ""
    var user_app_token: String = ""
    var user_app_session: String = ""
    var userType: UserType? = null
    var userInfo: UserDetailInfo? = null
    var respModel: RespModel? = null
    @StyleRes
    var theme: Int = 0
    var SDK_VERSION: String = ""
    /** Server time minus device time, in milliseconds. */
    var offsetTime: Long = 0
    var currentLanguage: LanguageType = LanguageType.CHINESE
    var isSetLanguage: Boolean = false
    var loginSuccess: Boolean = false
    var loginCoroutineScopeList: MutableList<CoroutineScope> = ArrayList()
    var loggerManager: DSLoggerCallBack? = null
    var gamerCenter: GamerCenter? = null
    var backKey: Boolean = false
}
