/*
 * Observable delegate that copies each newly assigned login record into the history dialog's
 * account label and type icon. Assigning null leaves both views unchanged.
 */
package com.obrelin.login.business.ui

import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 关联 LoginHistoryDialog 做了数据变化回调设置
 */
class LoginHistoryProperty(value :LoginHistoryData?,private val dialog :LoginHistoryDialog): ObservableProperty<LoginHistoryData?>(value) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: LoginHistoryData?,
        newValue: LoginHistoryData?
    ) {
        newValue?.apply{
            dialog.accountView?.text = username
            BaseConstance.activity?.also {
                // Type 0 shows the phone icon; every other type shows the account icon. This step
                // is skipped when there is no activity.
                dialog.checkTypeView?.setImageResource(FormatUtils.getAttrId(it,if (type == 0 )R.attr.ds_sdk_login_icon_phone else R.attr.ds_sdk_login_icon_account))
            }

        }
    }
}
