/*
 * Shows the result of a payment in a dialog. A status of 2000 gets the success icon, text and a
 * single confirm button, and any other status gets the failure screen with cancel and re-pay
 * buttons. The close, cancel and confirm buttons each dismiss the dialog and then hand the status
 * to the listener. Re-pay only dismisses.
 */
package com.obrelin.model.pay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.utils.FormatUtils
import com.obrelin.pay.lib.R

class PayResultDialog(context: Context, private val status: Int) : Dialog(context, R.style.LY_SDK_Dialog_Theme) {
    private var listener: ((status: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_pay_result_dialog)
        setupViews()
    }

    private fun setupViews() {
        val confirmTv = findViewById<TextView>(R.id.lyPayResult_confirm_tv)
        val statusIv = findViewById<ImageView>(R.id.lyPayResult_status_iv)
        val statusTv = findViewById<TextView>(R.id.lyPayResult_status_tv)
        val cancelTv = findViewById<TextView>(R.id.lyPayResult_cancel_tv)
        val rePayTv = findViewById<TextView>(R.id.lyPayResult_rePay_tv)
        val closeIv = findViewById<ImageView>(R.id.lyPayResult_close_iv)
        confirmTv.text = FormatUtils.getConfirmString()
        // Only the exact value 2000 counts as success, and every other code, including negative
        // ones, takes the failure branch.
        if (status == 2000) {
            statusIv.setImageResource(
                FormatUtils.getAttrId(
                    context,
                    R.attr.ds_sdk_pay_success
                )
            )
            statusTv.setText(R.string.ds_pay_success)
            cancelTv.visibility = View.GONE
            rePayTv.visibility = View.GONE
            confirmTv.visibility = View.VISIBLE
        } else {
            statusIv.setImageResource(
                FormatUtils.getAttrId(
                    context,
                    R.attr.ds_sdk_pay_failed
                )
            )
            statusTv.setText(R.string.ds_pay_failed)
            cancelTv.visibility = View.VISIBLE
            rePayTv.visibility = View.VISIBLE
            confirmTv.visibility = View.GONE
        }
        closeIv.setOnClickListener { finishWithResult() }
        // Re-pay closes the dialog without calling the listener, so the caller hears nothing from
        // this path.
        rePayTv.setOnClickListener { dismiss() }
        cancelTv.setOnClickListener { finishWithResult() }
        confirmTv.setOnClickListener { finishWithResult() }
    }

    /**
     * Dismisses first and then notifies, and a null listener is skipped.
     */
    fun finishWithResult() {
        dismiss()
        listener?.invoke(status)
    }

    fun setListener(listener: (status: Int) -> Unit) {
        this.listener = listener
    }
}
