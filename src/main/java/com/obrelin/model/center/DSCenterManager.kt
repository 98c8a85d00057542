/*
 * Shows and hides the SDK's user-center screens from the current activity held in BaseConstance:
 * the user center or a guest upgrade prompt, a bind-email dialog and a floating button. Every UI
 * step is posted with runOnUiThread, and nothing happens when no activity is set. The floating
 * view lives in FloatViewHolder, so showFloat and hideFloat share it across calls. checkBindEmail
 * queries the bind state on a coroutine and reports whether an email is bound.
 */
package com.obrelin.model.center

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.model.center.model.CenterBindStateModel
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.ui.BindEmailDialog
import com.obrelin.model.center.ui.UserCenterDialog
import com.obrelin.model.center.widget.FloatViewHolder
import com.obrelin.model.center.widget.floatview.FloatView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.LYCenterCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlin.LazyThreadSafetyMode

class DSCenterManager : LYCenterCallBack, CoroutineScope by BaseCoroutineScope() {

    companion object {
        @JvmStatic
        val instance: DSCenterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DSCenterManager()
        }
    }

    private var lastAcceptedTime: Long = 0

    override fun showUserCenter() {
        val activity = BaseConstance.activity
        activity?.runOnUiThread {
            // Guests get the upgrade prompt instead of the user center; if innerCallBack is null,
            // nothing is shown.
            if (BaseConstance.userType == UserType.TYPE_USER_GUEST) {
                ProviderConstant.innerCallBack?.showGuestUpgrade()
            } else {
                val dialog = UserCenterDialog()
                dialog.show(activity.fragmentManager, "user_center")
            }
        }
    }

    override fun showBindEmail(call: (Boolean) -> Unit) {
        val currentTime = System.currentTimeMillis()
        // ignore repeated calls within 500 ms
        if (currentTime - lastAcceptedTime < 500) return
        // Only accepted calls reset the stamp; lastAcceptedTime starts at 0, so the first call
        // always passes, and a call 400 ms after an accepted one is dropped.
        lastAcceptedTime = currentTime
        // The callback goes into the shared holder rather than to the dialog, replacing any
        // callback kept by an earlier accepted call.
        FloatViewHolder.bindEmailCallback = call
        val activity = BaseConstance.activity
        activity?.runOnUiThread {
            BindEmailDialog().show(activity.fragmentManager, "javaClass")
        }
    }

    override fun showFloat() {
        val activity = BaseConstance.activity
        activity?.runOnUiThread {
            // Clearing first keeps only one floating view registered, so repeated showFloat calls
            // replace the old view instead of stacking a new one.
            hideFloat()
            val floatView = FloatView(activity) {
                // A value of 0 opens the user center; any other value asks for confirmation, and
                // confirming hides the float.
                if (it == 0) {
                    showUserCenter()
                } else {
                    LYCommonDialog.showDialog(activity, FormatUtils.formatShowString("SDK_TOAST_HIDEFLOATVIEW", R.string.ds_center_float_tip),
                            FormatUtils.formatShowString("SDK_GLOBLE_CANCEL",R.string.ds_sdk_text_cancel),FormatUtils.getConfirmString()).addRightListener {
                        hideFloat()
                    }

                }
            }
            floatView.show()
            FloatViewHolder.floatView = floatView
        }
    }

    override fun hideFloat() {
        val activity = BaseConstance.activity
        // The view is captured before the holder is cleared, so the posted hide still reaches this
        // view.
        val floatView = FloatViewHolder.floatView
        activity?.runOnUiThread {
            floatView?.hide(activity)
        }
        FloatViewHolder.floatView = null
    }

    override fun checkBindEmail(isShowLoading: Boolean, success: (Boolean) -> Unit) {
        // The loading dialog is dismissed only in the first lambda given to handleResponse.
        if (isShowLoading) UiUtils.dialog.show()
        lyLaunch(Dispatchers.Main) {
            val response = CenterApi.instance.bindEmailState()
            response.handleResponse(
                    { UiUtils.dialog.cancel() },
                    {
                        val bindState = CenterBindStateModel()
                        bindState.format(it)
                        // The callback gets true only when bindEmail equals 1; any other value
                        // gives false.
                        success(bindState.bindEmail == 1)
                    }
            )
            cancel()
        }
    }
}
