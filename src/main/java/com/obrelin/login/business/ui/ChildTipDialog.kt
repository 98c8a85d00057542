/*
 * Shows a notice dialog whose text is read from the language config key
 * "SDK_POPUP_ADDICTION_NOTICE"; its close icon only dismisses it.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.provider.common.click

class ChildTipDialog : BaseLoginDialog() {

  companion object {

    fun show() {
      // With no current activity, show() returns without displaying anything.
      val activity = BaseConstance.activity ?: return
      ChildTipDialog().show(activity.fragmentManager, "javaClass")
    }
  }

  override fun getLayout(): Int =
    R.layout.login_layout_child_tip

  override fun initView(view: View) {

    view.findViewById<View>(R.id.ds_notice_dialog_close_iv).click {
      dismiss()
    }
    view.findViewById<TextView>(R.id.ds_notice_dialog_content_tv).text =
        getLanguageConfigInfo("SDK_POPUP_ADDICTION_NOTICE")
  }
}
