/*
 * Account home dialog: shows the logged-in name, opens ChangePasswordDialog on the password row
 * and the binding flow on the email row. The bound email is fetched when the view is set up and
 * fetched again after a binding reports true. emailTv is kept as a field so that the later reload
 * can write to it.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.DSCenterManager
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterBindStateModel
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.handleResponse
import kotlinx.coroutines.Dispatchers

/**
 * The account center: the logged-in account, change password and bind email (with its state).
 */
class UserCenterDialog : BaseCenterDialog() {

    private var emailTv: TextView? = null

    override fun getLayoutId(): Int = R.layout.ds_center_user_center

    override fun initView(view: View) {
        view.findViewById<LyAppBar>(R.id.lyCenter_home_bar).apply {
            setTitle(getString(R.string.ds_center_title))
            setBackClick { dismiss() }
            setCloseClick { dismiss() }
        }
        view.findViewById<TextView>(R.id.lyCenter_home_account_tv).text =
            getString(R.string.ds_center_account, BaseConstance.userInfo?.name ?: "")
        view.findViewById<View>(R.id.lyCenter_home_pwd_tv).setOnClickListener {
            ChangePasswordDialog().show(activity.fragmentManager, "change_password")
        }
        emailTv = view.findViewById(R.id.lyCenter_home_email_tv)
        view.findViewById<View>(R.id.lyCenter_home_email_ll).setOnClickListener {
            // A false result, meaning a failed or abandoned binding, leaves the shown state as it
            // was.
            DSCenterManager.instance.showBindEmail { if (it) loadEmailState() }
        }
        loadEmailState()
    }

    private fun loadEmailState() {
        lyLaunch(Dispatchers.Main) {
            // Only successResponse is given, so on failure handleResponse still toasts or logs out
            // but emailTv keeps its old text. bindEmail 1 shows the email; any other value,
            // including 0 when the key is missing, shows the unbound text.
            CenterApi.instance.bindEmailState().handleResponse(successResponse = {
                val state = CenterBindStateModel()
                state.format(it)
                emailTv?.text = if (state.bindEmail == 1) state.email else getString(R.string.ds_center_email_unbound)
            })
        }
    }
}
