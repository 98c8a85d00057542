/*
 * A dialog for recovering a password that lets the user switch between phone, email and
 * security-question recovery, plus an optional customer service entry. initView builds one text
 * item per option that the server config enables, then calls updateLayout. The currentMode field
 * decides which recovery fragment fills the main frame. The same field decides which items appear
 * in the option row: every enabled option except the current one, with dividers between them.
 * Tapping an item sets currentMode and runs updateLayout again.
 */
package com.obrelin.login.business.ui

import android.app.FragmentTransaction
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.provider.common.click

class ForgetPasswordDialog : BaseLoginDialog() {
    /**
     * The three modes are plain Ints that only currentMode and the when branches in updateLayout
     * compare against.
     */
    private val phoneMode = 0
    private val emailMode = 1
    private val questionMode = 2

    /**
     * Email is the starting mode and is always available; initView switches the start to phone
     * when SMS reset is enabled.
     */
    private var currentMode: Int = emailMode

    private var appBar: LyAppBar? = null
    private var container: LinearLayout? = null

    private var phoneView: TextView? = null
    private var emailView: TextView? = null
    private var questionView: TextView? = null
    private var customerServiceView: TextView? = null

    override fun getLayout(): Int = R.layout.login_layout_forget_main

    /**
     * Every item view must exist before updateLayout runs, because updateLayout only re-adds these
     * stored views and never creates them.
     */
    override fun initView(view: View) {
        appBar = view.findViewById(R.id.lyForgetPWDMain_bar)
        container = view.findViewById(R.id.lyForgetPWDMain_type_ll)

        // The close button calls the base class close(), while the back button only dismisses this
        // dialog.
        appBar?.setCloseClick { v -> onCloseClicked(v) }
        appBar?.setBackClick { v -> onBackClicked(v) }

        // 手机找回密码
        if (BaseConstance.respModel?.common_config?.enable_sms_reset_password == 1) {
            currentMode = phoneMode
            phoneView = createItemView(
                FormatUtils.formatShowString("SDK_SAFESET_SECURITYPHONE", R.string.login_button_account_safe_phone),
                R.attr.ds_sdk_forget_phone
            )
            phoneView?.click {
                currentMode = phoneMode
                updateLayout()
            }
        }

        // 邮箱找回密码
        emailView = createItemView(
            FormatUtils.formatShowString("SDK_GLOBLE_SECURITYEMAIL", R.string.login_button_account_safe_mail),
            R.attr.ds_sdk_forget_mail
        )
        emailView?.click {
            currentMode = emailMode
            updateLayout()
        }

        // 密保找回密码
        if (BaseConstance.respModel?.common_config?.config_enable_security_question == 1) {
            questionView = createItemView(
                FormatUtils.formatShowString("SDK_FORGETPWD_SECURITYQUESTION", R.string.login_button_account_safe_question),
                R.attr.ds_sdk_forget_question
            )
            questionView?.click {
                currentMode = questionMode
                updateLayout()
            }
        }

        // 客服服务
        if (BaseConstance.respModel?.common_config?.config_enable_customer_service == 1) {
            customerServiceView = createItemView(
                FormatUtils.formatShowString("SDK_GLOBLE_CUSTOMERSERVICE", R.string.login_button_account_safe_service),
                R.attr.ds_sdk_forget_customer
            )
            // CustomerServiceAction is itself a () -> Unit, so the object is passed directly as
            // the click handler.
            customerServiceView?.click(CustomerServiceAction)
        }

        // This first call renders the starting mode; after that, only item clicks call it again.
        updateLayout()
    }

    private fun onCloseClicked(view: View) {
        this.close()
    }

    private fun onBackClicked(view: View) {
        this.dismiss()
    }

    /**
     * Does nothing if initView has not yet found the container.
     */
    private fun updateLayout() {
        container?.let { container ->
            container.removeAllViews()

            when (currentMode) {
                phoneMode -> {
                    appBar?.setTitle(FormatUtils.formatShowString("SDK_FORGETPWD_PHONERETRIEVE", R.string.login_forget_phone_title))

                    // Each call commits a new fragment instance into lyForgetPWDMain_fl, replacing
                    // whatever recovery fragment was there.
                    val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.lyForgetPWDMain_fl, PhoneRetrieveFragment())
                    transaction.commit()

                    // Email is always enabled, so it can go first here with no divider check.
                    container.addView(emailView)
                    questionView?.let {
                        container.addView(createDivider())
                        container.addView(it)
                    }
                    customerServiceView?.let {
                        container.addView(createDivider())
                        container.addView(it)
                    }
                }

                emailMode -> {
                    appBar?.setTitle(FormatUtils.formatShowString("SDK_FORGETPWD_EMAILRETRIEVE", R.string.forget_password_email))

                    val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.lyForgetPWDMain_fl, EmailRetrieveFragment())
                    transaction.commit()

                    phoneView?.let {
                        container.addView(it)
                    }
                    questionView?.let {
                        // A divider goes in only when something precedes this item. For example,
                        // in email mode with phone off and question and service on, the row is
                        // question | divider | service.
                        if (container.childCount > 0) {
                            container.addView(createDivider())
                        }
                        container.addView(it)
                    }
                    customerServiceView?.let {
                        if (container.childCount > 0) {
                            container.addView(createDivider())
                        }
                        container.addView(it)
                    }
                }

                questionMode -> {
                    appBar?.setTitle(FormatUtils.formatShowString("SDK_FORGETPWD_QUESTIONSRETRIEVE", R.string.login_forget_question_title))

                    val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.lyForgetPWDMain_fl, QuestionRetrieveFragment())
                    transaction.commit()

                    phoneView?.let {
                        container.addView(it)
                    }
                    // The divider comes before email only if the phone item was added.
                    if (container.childCount > 0) {
                        container.addView(createDivider())
                    }
                    container.addView(emailView)
                    customerServiceView?.let {
                        if (container.childCount > 0) {
                            container.addView(createDivider())
                        }
                        container.addView(it)
                    }
                }
            }
        }
    }

    /**
     * Builds a new divider on every call, since old dividers are discarded by removeAllViews. Its
     * width comes from ds_dp_1 and its height from ds_dp_10, with ds_dp_16 margins at both ends.
     */
    private fun createDivider(): View {
        val view = View(activity)
        val layoutParams = LinearLayout.LayoutParams(
            view.resources.getDimensionPixelOffset(R.dimen.ds_dp_1),
            view.resources.getDimensionPixelOffset(R.dimen.ds_dp_10)
        )
        val margin = view.resources.getDimensionPixelOffset(R.dimen.ds_dp_16)
        layoutParams.marginStart = margin
        layoutParams.marginEnd = margin
        view.layoutParams = layoutParams

        view.setBackgroundColor(FormatUtils.getColor(R.attr.ds_sdk_divider))
        return view
    }

    /**
     * Uses the fragment's activity as context, so it must only run while the dialog is attached.
     */
    private fun createItemView(name: String, icon: Int): TextView {
        val view = TextView(activity)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = layoutParams
        view.gravity = Gravity.CENTER
        view.compoundDrawablePadding = view.resources.getDimensionPixelOffset(R.dimen.ds_dp_4)

        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.ds_sp_11))
        view.text = name
        view.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_color))

        FormatUtils.getAttrDrawable(icon)?.let { drawable ->
            val size = view.resources.getDimensionPixelOffset(R.dimen.ds_dp_14)
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here to a
            // square of ds_dp_14 or the icon would not show at the right size.
            drawable.setBounds(0, 0, size, size)
            view.setCompoundDrawables(drawable, null, null, null)
        }
        return view
    }

    companion object {
        fun show() {
            // If no current activity is stored in BaseConstance, nothing is shown.
            BaseConstance.activity?.let { activity ->
                val dialog = ForgetPasswordDialog()
                dialog.show(activity.fragmentManager, "javaClass")
            }
        }
    }
}
