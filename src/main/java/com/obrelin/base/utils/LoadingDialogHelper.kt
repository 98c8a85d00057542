/*
 * Builds a centred progress dialog that an outside touch cannot dismiss. When
 * BaseConstance.isSetLanguage is set, it first reapplies the current SDK language to the current
 * activity.
 */
package com.obrelin.base.utils

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

object LoadingDialogHelper {

    fun createDialog(context: Context?): LyProgressDialog {
        // The language is applied to BaseConstance.activity, not to the context passed in.
        if (BaseConstance.isSetLanguage) {
            LanguageUtils.setSDKLanguage(BaseConstance.activity, BaseConstance.currentLanguage)
        }
        val loadingDialog = LyProgressDialog(context)
        val params: WindowManager.LayoutParams? = loadingDialog.window?.attributes
        params?.gravity = Gravity.CENTER

        loadingDialog.setCanceledOnTouchOutside(false)

        return loadingDialog
    }
}
