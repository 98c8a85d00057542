/*
 * Shows a real-name verification dialog that collects a name and an ID number and enables the
 * confirm button only while both fields hold non-blank text. initView gives each field its own
 * RealNameTextWatcher, and all the watchers share one field array and one confirm view, so any
 * edit re-checks both fields. The confirm action validates locally and then calls the repository
 * on the main dispatcher. On success it records the user's age and verified flag and hands control
 * to the minor play-time check. Closing finishes all dialogs and returns to the history login.
 */
package com.obrelin.login.business.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.BaseLoginDialog
import com.obrelin.login.business.login.LoginController
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

class RealNameDialog : BaseLoginDialog() {

    companion object{
        fun show() {
            // Does nothing when no activity is held; otherwise the dialog is shown through that
            // activity's fragment manager with an empty tag.
            BaseConstance.activity?.run {
                RealNameDialog().show(fragmentManager, "")
            }
        }
    }


    override fun getLayout(): Int {
        return R.layout.login_layout_real_name
    }

    override fun initView(rootView: View) {
        val descTv = rootView.findViewById<TextView>(R.id.lySDKRealName_descTv)
        val titleTv = rootView.findViewById<TextView>(R.id.lySDKRealName_titleTv)
        val nameEt = rootView.findViewById<EditText>(R.id.lySDKRealName_nameEt)
        val idsEt = rootView.findViewById<EditText>(R.id.lySDKRealName_IDEt)
        val closeIv = rootView.findViewById<ImageView>(R.id.lySDKRealName_closeIv)
        val confirmTv = rootView.findViewById<AppCompatTextView>(R.id.lySDKRealName_confirmTv)

        // The notice comes from language config, and when it is null the layout's own text stays.
        val descString = getLanguageConfigInfo("SDK_POPUP_CERTIFICATION_NOTICE")
        descString?.run {
            descTv.text = this
        }
        // The title and hints look up a config string by key and are passed the given string
        // resource as the fallback.
        titleTv.text = FormatUtils.formatShowString("SDK_REALNAME_TITLE", R.string.login_game_real_name)
        nameEt.hint = FormatUtils.formatShowString("SDK_REALNAME_INPUTNAME", R.string.login_real_name_input_hint)
        idsEt.hint = FormatUtils.formatShowString("SDK_REALNAME_INPUTID", R.string.login_real_id_input_hint)

        closeIv.click(CloseClickAction)
        // Both fields share this array, so each watcher re-checks every field, not only the one
        // being edited.
        arrayOf<View>(nameEt, idsEt).run {
            for (view in this) {
                when (view) {
                    is EditText -> {
                        view.addTextChangedListener(
                            RealNameTextWatcher(this, confirmTv, confirmTv)
                        )
                    }
                    is CheckBox -> {
                        view.setOnCheckedChangeListener(
                            AgreementCheckListener(this, confirmTv, confirmTv)
                        )
                    }
                }
            }
        }
        // The action holds the field views themselves, so it reads whatever text they contain at
        // the moment of tapping.
        confirmTv.click(ConfirmClickAction(nameEt, idsEt, this))
    }

    /**
     * Applies the same enable check as RealNameTextWatcher but runs when a check box changes, and
     * it counts a box as satisfied only while checked.
     */
    private class AgreementCheckListener(
        private val views: Array<View>,
        private val enableView: AppCompatTextView,
        private val disableView: AppCompatTextView
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Iterates a copy, so the shared array passed in is left untouched during the check.
            views.copyOf().run {
                val status = mutableListOf<Boolean>()
                for (view in this) {
                    when (view) {
                        is EditText -> {
                            // Whitespace-only text counts as empty: "  " trims to "" and adds
                            // false.
                            status.add(view.text.trim().toString().trim().isNotBlank())
                        }
                        is CheckBox -> {
                            status.add(view.isChecked)
                        }
                    }
                }
                // With name "Li" and an empty ID the list is [true, false], so the button is
                // disabled; once both fields are non-blank it is enabled.
                if (status.all { it })
                    enableView.isEnabled = true
                else
                    disableView.isEnabled = false
                status.clear()
            }
        }
    }

    /**
     * Holds no state, so a single object serves every dialog instance.
     */
    private object CloseClickAction : Function0<Unit> {

        override fun invoke() {
            // All dialogs are finished before the history login is shown, so this dialog does not
            // remain beneath it.
            DialogManager.instance.finishAllDialog()
            LoginController.showHistoryLogin()
        }
    }

    private class ConfirmClickAction(
        private val nameEt: EditText,
        private val idsEt: EditText,
        private val dialog: RealNameDialog
    ) : Function0<Unit> {

        override fun invoke() {

            // Both values are trimmed before validation and before sending, so surrounding spaces
            // never reach the repository.
            val name = nameEt.text.trim().toString().trim()
            val id = idsEt.text.trim().toString().trim()
            // When the local check fails, no request is made and the loading dialog is never
            // shown.
            if (VerifyUtils.checkRealNameAndID(name, id)) {
                // Runs on the main dispatcher because it shows the loading dialog and a toast
                // around the request.
                dialog.lyLaunch(context = Dispatchers.Main) {
                    UiUtils.dialog.show()
                    val verifyRealName =
                        LoginRepository.getInstance().verifyRealName(id, name)
                    // On failure only the loading dialog is cancelled; the form is not dismissed,
                    // so the user can edit the fields and confirm again.
                    verifyRealName.handleResponse(
                        failedResponse = { _, _ ->
                            UiUtils.dialog.cancel()
                        },
                        successResponse = { realName ->
                            BaseConstance.userInfo?.run {
                                // The age from the response and verify = 1 are written to the
                                // in-memory user, and this step is skipped when no user info is
                                // held.
                                age = realName.age
                                verify = 1
                            }
                            ToastUtils.showShort(
                                FormatUtils.formatShowString(
                                    "SDK_TOAST_REALNAMESUCCESS",
                                    R.string.login_real_name_verify_success
                                )
                            )
                            LoginController.checkMinorPlayTime() // 验证成功
                        })
                }
            }
        }
    }

    /**
     * Only onTextChanged does work, recomputing whether every field in the shared array is
     * non-blank and setting the confirm view enabled or disabled to match.
     */
    private class RealNameTextWatcher(
        private val views: Array<View>,
        private val enableView: AppCompatTextView,
        private val disableView: AppCompatTextView
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            views.copyOf().run {
                val status = mutableListOf<Boolean>()
                for (view in this) {
                    when (view) {
                        is EditText -> {
                            status.add(view.text.trim().toString().trim().isNotBlank())
                        }
                        is CheckBox -> {
                            status.add(view.isChecked)
                        }
                    }
                }
                if (status.all { it })
                    enableView.isEnabled = true
                else
                    disableView.isEnabled = false
                status.clear()
            }
        }
    }


    /**
     * Left empty, so the back key does not dismiss this dialog and the user has to leave through
     * the close button.
     */
    override fun onBack() {

    }


}
