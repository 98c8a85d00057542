/*
 * A non-cancelable two-button message dialog. showDialog puts the text into arguments and shows it
 * on the activity's fragment manager. onViewCreated registers the dialog with DialogManager and
 * copies non-blank argument strings into the content and button views. Each button dismisses the
 * dialog and then runs its listener. onDestroy removes the dialog from DialogManager again.
 */
package com.obrelin.base.common

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.obrelin.base.baselibrary.R

class LYCommonDialog : DialogFragment() {
    private var leftListener: (() -> Unit)? = null
    private var rightListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.LY_SDK_Dialog_Theme)
        activity.setTheme(BaseConstance.theme)

        // Back and outside touches cannot close the dialog, so only the two buttons dismiss it.
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.ds_sdk_common_dialog, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration dismisses any other tracked LYCommonDialog, because DialogManager keeps one
        // dialog per class.
        DialogManager.instance.addDialog(this)
        arguments?.apply {
            // Blank or missing strings leave the text that the layout itself sets.
            getString("content", "")?.takeIf { it.isNotBlank() }
                ?.also { view?.findViewById<TextView>(R.id.lyCommonDialog_contentTv)?.text = it }
            getString("leftString", "")?.takeIf { it.isNotBlank() }
                ?.also { view?.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv)?.text = it }
            getString("rightString", "")?.takeIf { it.isNotBlank() }
                ?.also { view?.findViewById<TextView>(R.id.lyCommonDialog_rightButtonTv)?.text = it }
        }
        view?.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv)
            ?.setOnClickListener { dismiss(); leftListener?.invoke() }
        view?.findViewById<TextView>(R.id.lyCommonDialog_rightButtonTv)
            ?.setOnClickListener { dismiss(); rightListener?.invoke() }
    }

    override fun onDestroy() {
        DialogManager.instance.finishDialog(this)
        super.onDestroy()
    }

    /**
     * The listeners are kept in fields rather than in arguments; set them on the instance that
     * showDialog returns.
     */
    fun addLeftListener(listener: () -> Unit) {
        leftListener = listener
    }

    fun addRightListener(listener: () -> Unit) {
        rightListener = listener
    }

    companion object {
        fun showDialog(
            activity: Activity,
            content: String = "",
            leftString: String = "",
            rightString: String = ""
        ): LYCommonDialog {
            return LYCommonDialog().apply {
                arguments = bundleOf(
                    "content" to content,
                    "leftString" to leftString,
                    "rightString" to rightString
                )
            }.also { it.show(activity.fragmentManager, "javaClass") }
        }
    }
}
