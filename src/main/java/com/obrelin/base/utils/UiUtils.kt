package com.obrelin.base.utils

import android.app.Activity
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

object UiUtils {
    private var dialogActivity: Activity? = null
    private var loadingDialog: LyProgressDialog? = null

    /**
     * Built on first access and built again once the current activity is another one, so it is
     * bound to the activity current at that moment.
     */
    val dialog: LyProgressDialog
        get() = loadingDialog?.takeIf { dialogActivity === BaseConstance.activity }
            ?: LoadingDialogHelper.createDialog(BaseConstance.activity).also {
                loadingDialog = it
                dialogActivity = BaseConstance.activity
            }
}
