/*
 * Checks login and real-name form input against fixed format rules and shows a toast for the first
 * rule that fails. Each verify method tests phone or mail first, then the code, then the password,
 * and returns false at the first failure, so only one message appears. isMail is the only public
 * check that shows nothing. Most messages go through showServerToast, so server text for the tag
 * replaces the bundled string when present.
 */
package com.obrelin.base.utils

import android.text.TextUtils
import com.obrelin.base.baselibrary.R
import com.obrelin.base.common.BaseConstance

/**
 * @Description: 校验工具类
 */


object VerifyUtils {
    /*
     * 邮箱检查
     *
     * */
    private val mailRegex = """\w+([-+.]\w+)*@\w+([-.]\w+)*\.\w+([-.]\w+)*""".toRegex()

    /**
     * 验证手机号码是否正确
     */
    fun verifyPhone(phone: String?): Boolean {
        // Only the length and the leading "1" are checked, not that every character is a digit:
        // "1abcdefghij" passes, while "12345" fails.
        if (!phone.isNullOrEmpty() && phone.length == 11 && phone.startsWith("1")) {
            return true
        }
        ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT", R.string.ds_sdk_verify_mobile_tip)
        return false
    }

    /**
     * 验证手机号码和验证码是否正确
     */
    fun verifyPhoneCode(phone: String, verifyCode: String): Boolean {
        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT", R.string.ds_sdk_verify_mobile_tip)
            return false
        }
        // Codes of 4 to 8 characters pass, both ends included.
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED", R.string.ds_sdk_verify_code_error)
            return false
        }
        return true
    }

    /**
     * 验证手机号码和验证码和密码是否正确
     */
    fun verifyPhoneCodePassword(
        phone: String,
        verifyCode: String,
        password: String
    ): Boolean {
        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT", R.string.ds_sdk_verify_mobile_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED", R.string.ds_sdk_verify_code_error)
            return false
        }
        // Passwords of 6 to 16 characters pass, both ends included.
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT", R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }

    fun isMail(mail: String): Boolean {
        return mail.isNotBlank() && mailRegex.matches(mail)
    }

    fun verifyMail(eMailStr: String): Boolean {
        if (eMailStr.isEmpty() || !mailRegex.matches(eMailStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT", R.string.ds_sdk_verify_mail_tip)
            return false
        }
        return true
    }

    fun verifyMailCode(eMailStr: String, verifyCode: String): Boolean {
        if (eMailStr.isEmpty() || !mailRegex.matches(eMailStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT", R.string.ds_sdk_verify_mail_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED", R.string.ds_sdk_verify_code_error)
            return false
        }
        return true
    }

    fun verifyMailCodePassword(eMailStr: String, verifyCode: String, password: String): Boolean {
        if (eMailStr.isEmpty() || !mailRegex.matches(eMailStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT", R.string.ds_sdk_verify_mail_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED", R.string.ds_sdk_verify_code_error)
            return false
        }
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT", R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }

    fun verifyPassword(password: String): Boolean {
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT", R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }

    /**
     * Every character must be a CJK ideograph, CJK or general punctuation, a halfwidth or
     * fullwidth form, or the middle dot; an empty name passes this check.
     */
    private fun checkNameChinese(name: String): Boolean = name.all { isChinese(it) }

    private fun isChinese(c: Char): Boolean {
        // U+00B7 is allowed explicitly because it lies in Latin-1, outside the blocks tested
        // below.
        if (c == '\u00b7') return true
        val ub: Character.UnicodeBlock = Character.UnicodeBlock.of(c)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }

    /**
     * 验证姓名与身份证
     */
    fun checkRealNameAndID(userName: String, cardNumber: String): Boolean {
        // Empty-input and name-format errors use bundled strings via showShort, not server text by
        // tag.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(cardNumber)) {
            ToastUtils.showShort(BaseConstance.activity, BaseConstance.activity?.getString(R.string.ds_sdk_input_null_tip))
            return false
        }
        // For example "张三" passes, while "张" fails for being too short and "Zhang San" fails for
        // its Latin letters.
        val nameFormatVerify = checkNameChinese(userName) && userName.length in 2..20
        if (!nameFormatVerify) {
            ToastUtils.showShort(BaseConstance.activity, BaseConstance.activity?.getString(R.string.ds_sdk_real_name_tip))
            return false
        }
        // Only a minimum length of 15 is checked for the card number; its content and maximum
        // length are not.
        if (cardNumber.length < 15) {
            ToastUtils.showServerToast("SDK_TOAST_ID_NUM_FORMAT", R.string.ds_sdk_real_id_tip)
            return false
        }
        return true
    }
}
