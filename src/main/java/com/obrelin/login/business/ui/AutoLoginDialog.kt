/*
 * Shows a waiting dialog with the most recent saved account and, once lyDelay(2000) elapses, saves
 * that account's details and logs it in. The user can tap the change control to stop the pending
 * login and open the history login list instead. Login outcomes come back through notifyUpdate. A
 * rejected-credentials event aimed at this dialog cancels pending work, may clear the cached
 * entry, and switches to the history login.
 */
package com.obrelin.login.business.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyDelay
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginController
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.view.StrokeText
import com.obrelin.provider.common.clearToken
import com.obrelin.provider.common.click
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.startAnimation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

class AutoLoginDialog : BaseLoginDialog() {

  companion object {

    fun show() {
      // With no current activity, nothing is shown.
      val activity = BaseConstance.activity ?: return
      AutoLoginDialog().show(activity.fragmentManager, "")
    }
  }

  override fun getLayout(): Int =
    R.layout.login_layout_auto_login

  override fun initView(view: View) {
    view.findViewById<TextView>(R.id.lyAutoLogin_change_tv).text =
        FormatUtils.formatShowString("SDK_AUTOLOGIN_CHANGEACCOUNT", R.string.ds_sdk_switch_account)

    val autoLoadingImage = view.findViewById<ImageView>(R.id.iv_auto_loading).apply {
      startAnimation()
    }
    view.findViewById<View>(R.id.ll_auto_loading_change).click {
      // Cancels child jobs of this dialog's coroutine context, such as a pending delayed login, so
      // the saved account is not submitted after the user switched away.
      coroutineContext.cancelChildren()
      autoLoadingImage.clearAnimation()
      DialogManager.instance.finishDialog(this)
      LoginHistoryDialog.showHistoryLogin()
      UiUtils.dialog.dismiss()
      coroutineContext.cancel()
    }
    // Only the first history entry is used; if history is null or empty, no name is shown and no
    // auto-login is scheduled.
    getHistoryData()?.firstOrNull()?.let { historyBean ->
      view.findViewById<StrokeText>(R.id.tv_auto_loading_username).text =
          historyBean.username
      // Log in with the most recent account after a short delay
      lyDelay(2000) {
        LoginCommon.saveUsername(historyBean.username)
        LoginCommon.savePassword(historyBean.password)
        LoginCommon.saveType(historyBean.type)
        // A non-empty token means token login, run on the Main dispatcher; otherwise the saved
        // username and password are submitted.
        if (!TextUtils.isEmpty(historyBean.token)) {
          this@AutoLoginDialog.lyLaunch(Dispatchers.Main) {
            LoginManager.submitToken(historyBean.token)
          }
        } else {
          LoginManager.loginByAccount(
              historyBean.username,
              historyBean.password
          )
        }
      }
    }
  }

  override fun notifyUpdate(eventKey: String, value: Any?) {
    super.notifyUpdate(eventKey, value)
    // Events are ignored unless this dialog is the DialogManager's current one.
    if (eventKey == "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID"
        && this == DialogManager.instance.currentDialog()
    ) {
      coroutineContext.cancelChildren()
      // Cached credentials were rejected: drop them before falling back to the history login
      if ((value as? String)?.isNotBlank() == true) {
        getHistoryData()?.firstOrNull()?.let {
          // An entry of type 0 is removed from history entirely; any other type keeps its entry
          // and only loses its token.
          if (it.type == 0) {
            deleteHistoryData(it)
          } else {
            clearToken(it.username)
          }
        }
      }
      dismiss()
      LoginController.showHistoryLogin()
    }
  }
}
