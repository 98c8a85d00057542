/*
 * Dialog that shows one saved login record, with a dropdown list of all saved records, and logs in
 * with it. The selected record lives in loginHistoryData; its delegate refreshes the account label
 * and type icon on every assignment, so the views must be looked up before the first record is
 * set. The login button reuses the selected record's stored token or password. If it has neither,
 * the button opens the account login dialog instead. When the event for an invalid cached username
 * or password arrives, the record named in LoginCommon is either deleted or stripped of its
 * credentials.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginFragment
import com.obrelin.login.business.adapter.LoginRecordAdapter
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginController
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.clearTokenAndPassword
import com.obrelin.provider.common.click
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.isHaveHistoryRecord
import kotlinx.coroutines.Dispatchers

/**
 * 账号历史记录弹窗
 */
class LoginHistoryDialog : BaseLoginFragment() {

    /**
     * Starts as null, which does not fire the delegate, so the label and icon keep their layout
     * defaults until a record is assigned.
     */
    private var loginHistoryData by LoginHistoryProperty(null, this)
    /**
     * Assigned only in setupRecordList when history exists; the item click listener reads its data
     * by position.
     */
    private lateinit var loginRecordAdapter: LoginRecordAdapter
    /**
     * Public together with checkTypeView because LoginHistoryProperty writes the selected record
     * into them.
     */
    var accountView: TextView? = null
    var checkTypeView: ImageView? = null
    private var recordList: RecyclerView? = null

    override fun getLayout() = R.layout.login_layout_history_login
    override fun initView(view: View) {
        accountView = view.findViewById(R.id.tv_record_account)
        checkTypeView = view.findViewById(R.id.iv_record_check_type)
        recordList = view.findViewById(R.id.rv_login_check_record)


        val loginBtn = view.findViewById<TextView>(R.id.lyLoginHistory_loginTv)
        val registerBtn = view.findViewById<TextView>(R.id.lyLoginHistory_registerTv)
        val otherTitleTv = view.findViewById<TextView>(R.id.lyLoginHistory_otherTitleTv)
        val closeIv = view.findViewById<ImageView>(R.id.lyLoginHistory_closeIv)
        val logoIv = view.findViewById<ImageView>(R.id.lyLoginHistory_logoIv)
        val phoneIv = view.findViewById<ImageView>(R.id.lyLoginHistory_phoneIv)
        val accountIv = view.findViewById<ImageView>(R.id.lyLoginHistory_accountIv)
        val guestIv = view.findViewById<ImageView>(R.id.lyLoginHistory_guestIv)

        ProviderConstant.phoneLoginManager?.init()
        loginBtn.text = FormatUtils.formatShowString("SDK_GLOBLE_LOGIN", R.string.ds_sdk_login_text)
        registerBtn.text =
            FormatUtils.formatShowString("SDK_GLOBLE_REGISTERNOW", R.string.login_button_register)
        otherTitleTv.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_OTHERREGISTER",
            R.string.login_other_method_tip
        )
        closeIv.click {
            close()
        }

        registerBtn.click {
            register()
        }

        // Language
        logoIv.setImageResource(
            FormatUtils.getAttrId(
                activity,
                if (LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en
            )
        )

        // Tapping the account label toggles the dropdown of saved records open or closed.
        accountView?.click {
            if (recordList?.visibility == View.GONE) {
                recordList?.visibility = View.VISIBLE
            } else {
                recordList?.visibility = View.GONE
            }

        }

        // With no selected record (for example, no history), the click does nothing.
        loginBtn.click {
            loginHistoryData?.let {
                // No stored token and no password means no automatic login is possible. The user
                // is sent to account login with only the username prefilled.
                if (TextUtils.isEmpty(it.token) && TextUtils.isEmpty(it.password)) {
                    val bundle = Bundle()
                    bundle.putString(
                        "USER_NAME",
                        it.username
                    )
                    AccountLoginDialog.show(bundle)
                } else {
                    UiUtils.dialog.show()
                    // LoginCommon keeps the attempted username, which notifyUpdate later uses to
                    // find the record if the cached credentials are rejected.
                    LoginCommon.apply {
                        username = it.username
                        password = it.password
                        type = it.type
                    }
                    // An empty password with a token logs in by token. Any non-empty password logs
                    // in by account, even when a token is also stored.
                    if (TextUtils.isEmpty(it.password)) {
                        lyLaunch(Dispatchers.Main) {
                            LoginManager.submitToken(it.token)
                        }
                    } else {
                        lyLaunch(Dispatchers.Main) {
                            LoginManager.loginByAccount(
                                it.username,
                                it.password
                            )
                        }
                    }
                }
            }
        }


        phoneIv.apply {
            visibility =
                if (isPhoneLoginHidden()) View.GONE else View.VISIBLE
            click {
                // The history dialog is dismissed before the phone login flow starts.
                dismiss()
                ProviderConstant.phoneLoginInterface?.phoneLogin()
            }
        }

        accountIv.click(AccountClickAction)


        guestIv.visibility = if (isGuestLoginEnabled()) View.VISIBLE else View.GONE
        guestIv.click {
            guestLogin()
        }
        setupRecordList()
    }

    private fun setupRecordList() {
        // Without an activity or any stored record, the adapter stays uninitialised and no record
        // is selected.
        if (BaseConstance.activity != null && isHaveHistoryRecord()) {
            loginRecordAdapter = LoginRecordAdapter(getHistoryData())
            recordList?.layoutManager = LinearLayoutManager(BaseConstance.activity)
            recordList?.adapter = loginRecordAdapter
            // On each full data change, storage is re-read. The first remaining record becomes the
            // selection, and when none remain the dialog closes and the login check screen opens.
            loginRecordAdapter.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    getHistoryData().also {
                        if (!it.isNullOrEmpty()) {
                            loginHistoryData = it[0]
                        } else {
                            dismiss()
                            LoginCheckFragment.showLoginCheck()
                        }

                    }
                }


            })
            loginRecordAdapter.setOnItemClickListener(
                object : LYBaseHolder.OnItemClickListener<LoginHistoryData> {
                    override fun onItemClick(
                        holder: LYBaseHolder,
                        position: Int,
                        itemData: LoginHistoryData
                    ) {
                        // Takes the record from the adapter's data at the clicked position, then
                        // collapses the dropdown.
                        loginHistoryData =
                            loginRecordAdapter.data[position]
                        recordList?.visibility =
                            View.GONE
                    }

                })

            // Defaults to the first stored record. This runs after initView found the views, so
            // the delegate can fill them.
            loginHistoryData = getHistoryData()?.firstOrNull()
        }
    }

    /**
     * Back behaves like the close button.
     */
    override fun onBack() {
        close()
    }

    override fun notifyUpdate(eventKey: String, obj: Any?) {
        super.notifyUpdate(eventKey, obj)
        // Reacts only while this dialog is the current one in DialogManager, so other instances
        // ignore the event.
        if (eventKey == "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID" &&
            DialogManager.instance
                .currentDialog() == this
        ) {
            // Both the remembered username and a non-blank string payload are required; the
            // payload's content is not otherwise used.
            if (LoginCommon.username.isNotBlank()) {
                if (obj is String && obj.isNotBlank()) {
                    // 判断类型
                    getHistoryData(LoginCommon.username)?.apply {
                        // Type 0 records are deleted and the next stored record is selected; if
                        // none remain, the dialog gives way to the login check. Other types keep
                        // the record but lose their stored credentials.
                        if (type == 0) {
                            deleteHistoryData(this)
                            loginHistoryData = getHistoryData()?.firstOrNull()
                            if (loginHistoryData == null) {
                                dismiss()
                                LoginCheckFragment.showLoginCheck()
                            }
                        } else {
                            // The selected in-memory copy is cleared only when it is the rejected
                            // account. This means a later login tap on it takes the no-credential
                            // path.
                            if (loginHistoryData?.username == LoginCommon.username) {
                                loginHistoryData?.apply {
                                    password = ""
                                    token = ""
                                }
                            }
                            clearTokenAndPassword(this.username)
                            AccountLoginDialog.show(bundleOf("USER_NAME" to this.username))
                        }
                    }
                }
            }
        }

    }

    companion object {
        fun show() {
            BaseConstance.activity?.also {
                // Uses the activity's platform fragment manager with an empty tag.
                LoginHistoryDialog().show(it.fragmentManager, "")
            }
        }

        /** Leaves the auto login for the history screen, or the login check when there is no history. */
        fun showHistoryLogin() = LoginController.showHistoryLogin()
    }
}
