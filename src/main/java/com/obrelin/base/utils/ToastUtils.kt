/*
 * Shows short toasts on the current activity, optionally switching to the UI thread first, and
 * picks server-supplied text by tag with a local string resource as fallback.
 */
package com.obrelin.base.utils

import android.content.Context
import android.widget.Toast
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo


object ToastUtils {
    /*
     * 短时间显示 Toast
     *
     * */
    fun showShort(context: Context?, string: String?) {
        // A null context or null or blank text shows nothing.
        if (context != null && string != null && string.isNotBlank()) {
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
        }
    }

    fun showShort(string: String) {
        BaseConstance.activity?.let { showShort(it, string) }
    }

    fun showShortMain(string: String) {
        BaseConstance.activity?.let {
            it.runOnUiThread {
                showShort(it, string)
            }
        }
    }

    fun showServerToast(tag: String, sourceId: Int) {
        val tipString = BaseConstance.activity?.resources?.getString(sourceId) ?: ""
        // Server text wins whenever it is non-null; the resource string is used only otherwise.
        val langStr = getLanguageConfigInfo(tag)
        showShort(langStr ?: tipString)
    }
}
