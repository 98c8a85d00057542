/*
 * Builds and shows the agreement dialog for one PermissionParam. The title goes into its own view.
 * The agreements text is the permission_content string followed by each agreement's name, and each
 * name is a link that reports its key. Agree and refuse each dismiss the dialog before calling
 * succeed or fail, so the callback runs with the dialog already gone.
 */
package com.obrelin.permission.ui

import android.app.Activity
import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obrelin.permission.R
import com.obrelin.permission.core.PermissionCallBack
import com.obrelin.permission.model.PermissionParam

/**
 * The agreement dialog: the title, each agreement's name as a link, and agree and refuse.
 */
class PermissionManager {
    companion object {
        fun show(activity: Activity, param: PermissionParam, callBack: PermissionCallBack) {
            val dialog = Dialog(activity, R.style.permission_dialog)
            dialog.setContentView(R.layout.permission_dialog)
            // Back and outside taps do not close the dialog, so it closes only through agree or
            // refuse.
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.permission_title).text = param.title
            val text = SpannableStringBuilder(activity.getString(R.string.permission_content))
            // start is read before the append, so the span covers exactly the new name: with a
            // 10-character content string and "Terms", the span is 10..15.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at its edges out of the link.
            param.agreements.forEach { (name, key) ->
                val start = text.length
                text.append(name)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = callBack.agreementClick(key)
                }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            dialog.findViewById<TextView>(R.id.permission_agreements).apply {
                this.text = text
                // Without LinkMovementMethod the TextView does not pass taps to the
                // ClickableSpans, and agreementClick would never fire.
                movementMethod = LinkMovementMethod.getInstance()
            }
            dialog.findViewById<View>(R.id.permission_agree).setOnClickListener {
                dialog.dismiss()
                callBack.succeed()
            }
            dialog.findViewById<View>(R.id.permission_refuse).setOnClickListener {
                dialog.dismiss()
                callBack.fail()
            }
            dialog.show()
        }
    }
}
