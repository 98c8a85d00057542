package com.obrelin.base.utils

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

object UiUtils {
    /**
     * Built once on first access and bound to the activity current at that moment.
     */
    val dialog: LyProgressDialog by lazy {
        LoadingDialogHelper.createDialog(BaseConstance.activity)
    }
}
