/*
 * Shows a logout confirmation dialog on the shared login dialog base, which uses the layout from
 * getLayout and then calls initView to fill it. initView sets three labels and wires three taps:
 * close and continue only dismiss, while the logout tap also reports a logout to the SDK callback.
 * show() opens the dialog on the stored current activity.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

/**
 * 退出登录弹窗
 */
class ExitDialog : BaseLoginDialog() {
    override fun getLayout(): Int {
        return R.layout.login_layout_exit_dialog
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.lyLogin_exitContent_tv).text =
            FormatUtils.formatShowString("SDK_TOAST_ENSUREQUIT", R.string.login_exit_tip)
        view.findViewById<ImageView>(R.id.lyLogin_exitClose_iv).click {
            dismiss()
        }

        view.findViewById<TextView>(R.id.lyLogin_exitContinue_tv).apply {
            text =
                FormatUtils.formatShowString("SDK_TOAST_LOGOUT_CONTINUE", R.string.login_exit_continue)
            click {
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.lyLogin_exitLogout_tv).apply {
            text =
                FormatUtils.formatShowString("SDK_TOAST_LOGOUT_QUIT", R.string.login_exit_confirm)
            // Dismisses first, then notifies; if sdkCallback is null the logout is skipped without
            // any error.
            click {
                dismiss()
                CallBack.sdkCallback?.logout(ProviderConstant.LOGOUT_1205)
            }
        }
    }
    companion object {
        fun show() {
            // With no stored activity nothing is shown; the tag passed is the literal text
            // "javaClass".
            BaseConstance.activity?.let {
                ExitDialog().show(it.fragmentManager, "javaClass")
            }
        }
    }
}
