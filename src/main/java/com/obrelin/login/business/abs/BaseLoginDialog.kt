package com.obrelin.login.business.abs

import android.app.DialogFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.baselibrary.R as BaseR
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.design.Observer
import com.obrelin.login.R
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The login screens' base: a dialog in the SDK's theme, registered with DialogManager (and so with
 * the event bus), with a coroutine scope that ends with it. Closing ends the login as cancelled.
 */
abstract class BaseLoginDialog : DialogFragment(), CoroutineScope by MainScope(), Observer {

    open fun getLayout(): Int = 0

    abstract fun initView(view: View)

    /** The back key. */
    open fun onBack() {}

    override fun notifyUpdate(eventKey: String, obj: Any?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, BaseR.style.LY_SDK_Dialog_Theme)
        activity.setTheme(BaseConstance.theme)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogManager.instance.addDialog(this)
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onBack()
            keyCode == KeyEvent.KEYCODE_BACK
        }
        initView(view)
    }

    override fun onDestroy() {
        DialogManager.instance.finishDialog(this)
        cancel()
        super.onDestroy()
    }

    /** Closes every login screen and reports the login as cancelled (1002). */
    fun close() {
        DialogManager.instance.finishAllDialog()
        CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_CANCEL, getSdkString(R.string.login_cancel_tips))
    }

    fun closeDialog() = close()
}
