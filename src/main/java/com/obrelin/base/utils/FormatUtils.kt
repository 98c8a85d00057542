/*
 * Converts between dp, sp and px using the display metrics, resolves theme attributes to colors
 * and drawables, masks phone numbers and emails, formats doubles to two decimals, and looks up
 * localized text. The color, drawable and text lookups all use the activity held in BaseConstance
 * and fall back to -1, null or an empty string when it is null. Each fixed-text getter passes a
 * config key and a string resource to formatShowString, which prefers the config value.
 */
package com.obrelin.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.obrelin.base.baselibrary.R
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import kotlin.math.roundToInt

object FormatUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest integer, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28; negative results round toward zero
        // instead.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font scale, so sp results differ from dp results
        // whenever the system font size is not the default.
        val scale = context.resources.displayMetrics.scaledDensity
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        return (spValue * scale + 0.5f).toInt()
    }

    /**
     * 获取主题id
     */
    @SuppressLint("SuspiciousIndentation")
    fun getAttrId(context: Context, @AttrRes attrId: Int): Int {
        val typedValue = TypedValue()
            // The third argument makes references resolve to their final resource; the boolean
            // result is ignored, so an attribute that does not resolve to a resource leaves
            // resourceId at 0.
            context.theme.resolveAttribute(attrId, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * 获取主题色
     */
    fun getColor(@AttrRes attrId: Int): Int {
        // As a color int, -1 is 0xFFFFFFFF, opaque white, so a missing activity cannot be told
        // apart from a white theme color.
        return BaseConstance.activity?.let { ContextCompat.getColor(it, getAttrId(it, attrId)) }?: -1
    }

    /**
     * 获取图标
     */
    fun getDrawable(@DrawableRes icon: Int): Drawable? {
        return BaseConstance.activity?.let { ContextCompat.getDrawable(it, icon) }
    }

    /**
     * 获取主题图标
     */
    fun getAttrDrawable(@AttrRes attrId: Int): Drawable? {
        return BaseConstance.activity?.let {
            ContextCompat.getDrawable(it, getAttrId(it, attrId))
        }
    }

    /**
     * 格式化手机号为 xxx+****+xxxx 隐藏
     */
    fun formatPhone(phone: String): String {
        var phone = phone
        if (TextUtils.isEmpty(phone)) {
            return ""
        }
        // Only inputs of 11 or more characters are masked, e.g. "13812345678" becomes
        // "138****5678"; a longer input such as "+8613812345678" loses its whole middle and
        // becomes "+86****5678"; shorter input is returned unchanged.
        if (phone.length >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
        }
        return phone
    }

    /**
     * 邮箱脱敏：不足 7 位原样返回，否则保留前三位与后三位，中间以 * 填充（长度按最多 20 位计算）
     */
    fun formatMail(mail: String): String {
        if (TextUtils.isEmpty(mail)) {
            return ""
        }
        if (mail.length < 7) {
            return mail
        }
        val builder = StringBuilder()
        builder.append(mail.substring(0, 3))

        mail.length.let {
            val count = if (it > 20) 20 else it
            for (i in 0  until count-6) {
                builder.append("*")
            }
        }
        builder.append(mail.substring(mail.length - 3))
        return builder.toString()
    }

    /**
     * 保留小数点后两位
     */
    fun setDoubleRoundTwo(d: Double): String {
        // Rounds at the hundredths via roundToInt, e.g. 3.14159 becomes 314 and then 3.14;
        // roundToInt clamps results outside the Int range and throws on NaN.
        var str = ((d * 100).roundToInt() / 100.0).toString()
        // The length minus the dot index is 2 only when one digit follows the dot, e.g. "2.5"
        // becomes "2.50"; toString gives "1.0E7" for large values, which gets no padding.
        if ((str.length - str.indexOf(".")) == 2) {
            str += "0"
        }
        return "$str"

    }



    /**
     * 获取本地化/翻译文本
     */
    fun formatShowString(key: String,textId:Int): String {
        // A non-blank config value wins; otherwise the string resource from the current activity
        // is used, and an empty string when no activity is set.
        var str = getLanguageConfigInfo(key)
        if(str.isNullOrBlank()){
            str = BaseConstance.activity?.getString(textId)
            if (str == null){
                str = ""
            }
        }
        return str
    }

    /**
     * "初始化失败"本地化
     */
    fun getInitErrorToast(): String {
        // The three error getters share the ds_sdk_local_service_failed fallback and differ only
        // in their config key.
        return formatShowString("SDK_TOAST_INIT_ERROR", R.string.ds_sdk_local_service_failed)
    }

    /**
     * "网络异常，请重试"本地化
     */
    fun getNetErrorToast(): String {
        return formatShowString("SDK_TOAST_SERVICE_OPERATOR_FAILED", R.string.ds_sdk_local_service_failed)
    }

    /**
     * "获取数据失败"本地化
     */
    fun getDataErrorToast(): String {
        return formatShowString("SDK_TOAST_SERVICE_OAUTH_FAILED", R.string.ds_sdk_local_service_failed)
    }

    /**
     * "确定"本地化
     */
    fun getConfirmString(): String {
        return formatShowString("SDK_GLOBLE_SURE", R.string.ds_sdk_text_confirm)
    }

    /**
     * "下一步"本地化
     */
    fun getNextString(): String {
        return formatShowString("SDK_GLOBLE_NEXT", R.string.ds_sdk_text_next)
    }

    /**
     * "重新获取"本地化
     */
    fun getRequestString(): String {
        return formatShowString("SDK_GLOBLE_REACQUIRE", R.string.ds_sdk_text_request)
    }

    /**
     * "获取验证码"本地化
     */
    fun getVerifyCode(): String {
        return formatShowString("SDK_GLOBLE_SENDVERIFYCODE", R.string.login_button_verification_code)
    }

    /**
     * "输入手机号"本地化
     */
    fun getInputPhone(): String {
        return formatShowString("SDK_GLOBLE_ENTERMOBILE", R.string.login_input_phone_hint_tips)
    }
}
