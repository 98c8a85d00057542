/*
 * Shows the login choice dialog and wires each control to its action: close, register, guest
 * login, phone login or AccountLoginDialog. initView binds the views, sets their localized texts
 * and click handlers, and then calls updateViews. updateViews uses isAccountLoginOnly to pick
 * between one account button and the mobile plus secondary buttons, and it moves the logo and
 * bottom row to suit. The companion shows the fragment on BaseConstance.activity. Back acts like
 * the close icon.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginFragment
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.click

class LoginCheckFragment : BaseLoginFragment() {

    private var mobileLoginText: TextView? = null
    private var secondaryLoginText: TextView? = null
    private var accountLoginText: TextView? = null
    private var logoImage: ImageView? = null
    private var otherLoginParent: LinearLayout? = null

    override fun getLayout(): Int {
        return R.layout.login_layout_login
    }

    override fun initView(view: View) {
        // Initializes the phone login manager before any mobile click can reach phoneLogin. If no
        // manager is set, the safe call skips this step.
        ProviderConstant.phoneLoginManager?.init()
        val registerText: TextView = view.findViewById(R.id.tv_login_check_register)
        val loginTypeTitle: TextView = view.findViewById(R.id.tv_login_type_title)
        mobileLoginText = view.findViewById(R.id.tv_login_check_type_1)
        secondaryLoginText = view.findViewById(R.id.tv_login_check_type_2)
        val closeImage: ImageView = view.findViewById(R.id.iv_login_check_close)
        logoImage = view.findViewById(R.id.iv_login_check_logo)
        val guestImage: ImageView = view.findViewById(R.id.iv_login_check_guest)
        accountLoginText = view.findViewById(R.id.onds_account)
        otherLoginParent = view.findViewById(R.id.ll_other_login_parent)
        // Each label comes from FormatUtils.formatShowString, which is given a key string and a
        // string resource.
        registerText.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_REGISTERNOW",
            R.string.login_button_register
        )
        loginTypeTitle.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_OTHERREGISTER",
            R.string.login_other_method_tip
        )
        mobileLoginText?.text = FormatUtils.formatShowString(
            "SDK_PREVIEW_AUTHLOGIN",
            R.string.login_button_mobile_login
        )
        closeImage.click { closeLogin() }
        registerText.click { openRegister() }
        // The logo is resolved from a theme attribute on the activity, and the language check
        // picks the Chinese or the English attribute.
        logoImage?.setImageResource(
            FormatUtils.getAttrId(
                activity,
                if (LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en
            )
        )
        mobileLoginText?.click {
            // The mode is checked at click time, so the same button opens the account dialog or
            // the phone login depending on the current setting.
            if (isAccountLoginOnly()) {
                AccountLoginDialog.show()
            } else {
                ProviderConstant.phoneLoginInterface?.phoneLogin()
            }
        }
        secondaryLoginText?.click { AccountLoginDialog.show() }
        accountLoginText?.click { AccountLoginDialog.show() }
        guestImage.visibility = if (isGuestLoginEnabled()) View.VISIBLE else View.GONE
        // The "other methods" title is hidden or shown with the guest icon, so guest visibility
        // must be set first.
        loginTypeTitle.visibility = guestImage.visibility
        guestImage.click { guestLogin() }
        // Runs last because it reads the view fields assigned above.
        updateViews()
    }

    // Switches between the account-only layout and the mobile/account layout.
    private fun updateViews() {
        if (isAccountLoginOnly()) {
            mobileLoginText?.visibility = View.GONE
            secondaryLoginText?.visibility = View.GONE
            accountLoginText?.visibility = View.VISIBLE
            getDimenPixel(R.dimen.ds_dp_32)?.let {
                (logoImage?.layoutParams as RelativeLayout.LayoutParams).topMargin = it
            }
            getDimenPixel(R.dimen.ds_dp_33)?.let {
                (otherLoginParent?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = it
            }
            accountLoginText?.text = FormatUtils.formatShowString(
                "SDK_GLOBLE_ACCOUNTLOGIN",
                R.string.login_button_account_login
            )
        } else {
            mobileLoginText?.visibility = View.VISIBLE
            secondaryLoginText?.visibility = View.VISIBLE
            accountLoginText?.visibility = View.GONE
            getDimenPixel(R.dimen.ds_dp_16)?.let {
                (logoImage?.layoutParams as RelativeLayout.LayoutParams).topMargin = it
            }
            getDimenPixel(R.dimen.ds_dp_20)?.let {
                (otherLoginParent?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = it
            }
            secondaryLoginText?.text = FormatUtils.formatShowString(
                "SDK_GLOBLE_ACCOUNTLOGIN",
                R.string.login_button_account_login
            )
        }
    }

    companion object {
        fun showLoginCheck() {
            // Does nothing when no activity is stored.
            BaseConstance.activity?.run {
                LoginCheckFragment().show(fragmentManager, "")
            }
        }

        /** With no history: the login check, from which the one-key login opens through its own button. */
        fun tryAutoLogin() = showLoginCheck()
    }

    /**
     * Returns null when BaseConstance.activity or its resources are null, which lets callers skip
     * the layout change.
     */
    private fun getDimenPixel(dpId: Int): Int? {
        return BaseConstance.activity?.resources?.getDimensionPixelSize(dpId)
    }

    /**
     * Back goes through closeLogin, the same path as the close icon.
     */
    override fun onBack() {
        closeLogin()
    }
}
