/*
 * Shows the guest tip with server-formatted text and two choices: later dismisses it, and upgrade
 * dismisses it and then opens the guest upgrade dialog.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.provider.common.click

/**
 * After a guest login: suggests upgrading the guest account, or playing on.
 */
class GuestTipDialog : BaseLoginDialog() {

    override fun getLayout(): Int = R.layout.login_layout_guest_tip

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.lyGuestTip_content_tv).text =
            FormatUtils.formatShowString("SDK_POPUP_GUEST_TIPS", R.string.login_guest_tip)
        // dismiss, not close, so the login is not reported as cancelled.
        view.findViewById<TextView>(R.id.lyGuestTip_later_tv).click { dismiss() }
        view.findViewById<TextView>(R.id.lyGuestTip_upgrade_tv).click {
            dismiss()
            GuestUpgradeDialog.showDialog()
        }
    }

    companion object {
        fun show() {
            // Nothing is shown when no activity is stored.
            BaseConstance.activity?.let { GuestTipDialog().show(it.fragmentManager, "javaClass") }
        }
    }
}
