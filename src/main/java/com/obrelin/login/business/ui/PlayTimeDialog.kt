/*
 * Shows a guest the play time left from a leftTime argument, with close, upgrade and continue
 * actions. Continue dismisses the dialog and reports a login success to LoginController, and it is
 * disabled once no time is left.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.login.LoginController
import com.obrelin.provider.common.click

/**
 * A guest's play time left: play on while there is some, else upgrade the account or close.
 */
class PlayTimeDialog : BaseLoginDialog() {

    override fun getLayout(): Int = R.layout.login_layout_play_time

    override fun initView(view: View) {
        // A missing argument reads as 0, which shows the time-out text.
        val leftTime = arguments?.getLong("leftTime") ?: 0
        view.findViewById<TextView>(R.id.lyPlayTime_content_tv).text =
            if (leftTime > 0) getString(R.string.login_guest_play_time, leftTime / 60) else getString(R.string.login_guest_time_out)
        view.findViewById<View>(R.id.lyPlayTime_close_iv).click { close() }
        view.findViewById<TextView>(R.id.lyPlayTime_upgrade_tv).click { GuestUpgradeDialog.showDialog() }
        view.findViewById<TextView>(R.id.lyPlayTime_continue_tv).apply {
            // Continue stays disabled at 0 or below, leaving only close or upgrade.
            isEnabled = leftTime > 0
            click {
                dismiss()
                LoginController.onLoginSuccess()
            }
        }
    }

    companion object {
        fun showDialog(leftTime: Long) {
            BaseConstance.activity?.let {
                PlayTimeDialog().apply { arguments = bundleOf("leftTime" to leftTime) }.show(it.fragmentManager, "javaClass")
            }
        }
    }
}
