/*
 * Base for the center dialogs: subclasses give a layout id and set up views in initView. The calls
 * run in Android's order: onCreate sets style, host theme and non-cancelable, onCreateView
 * inflates getLayoutId(), onViewCreated registers the dialog and then calls initView, and
 * onDestroy unregisters it and cancels the scope.
 */
package com.obrelin.model.center.ui

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.model.center.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The user center's dialogs: in the SDK's theme, registered with DialogManager, with a coroutine
 * scope that ends with the dialog.
 */
abstract class BaseCenterDialog : DialogFragment(), CoroutineScope by MainScope() {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LY_SDK_Dialog_Theme)
        // This changes the theme of the host activity itself, not only of the dialog.
        activity.setTheme(BaseConstance.theme)
        // Back and outside taps do not close these dialogs; only their own buttons call dismiss or
        // finishAllDialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration comes before initView, so a dialog is already known to DialogManager when
        // its click handlers can first run.
        DialogManager.instance.addDialog(this)
        initView(view)
    }

    override fun onDestroy() {
        DialogManager.instance.finishDialog(this)
        // Cancelling the MainScope stops coroutines started in it, so a late reply cannot touch
        // views of a destroyed dialog.
        cancel()
        super.onDestroy()
    }
}
