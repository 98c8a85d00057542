/*
 * Builds a vertical panel that shows a payment outcome and reports button taps through a single
 * callback. The init block adds four children in a fixed order: a close icon, a result image, a
 * result text and an empty horizontal button row. setType relies on those positions, reaching
 * children 1 and 2 and the last one. It swaps the image and text, then fills the row with one
 * button when the type is 2000 and with two buttons otherwise. Each tap passes an action code and
 * a type to callback, and nothing happens while callback is null.
 */
package com.obrelin.model.pay.net

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obrelin.base.utils.FormatUtils
import com.obrelin.pay.lib.R

/**
 * 支付结果视图
 */
class PayResultView(context: Context) : LinearLayout(context) {
    /**
     * The first argument is the action code and the second is a type. It is read only when a tap
     * happens, so it can be assigned after the buttons exist.
     */
    var callback: ((Int, Int) -> Unit)? = null
    /**
     * Starts at 2001, so a close tap before any setType call reports 2001.
     */
    var currentType: Int = 2001
    fun setType(type: Int) {
        currentType = type
        // Only exactly 2000 takes this branch. Any other value, such as 2001 or a negative number,
        // shows the failed image and text and two buttons.
        if (type == 2000) {
            //成功
            (getChildAt(1) as ImageView).setImageResource(
                FormatUtils.getAttrId(
                    context, R.attr.ds_sdk_pay_success
                )
            )
            (getChildAt(2) as TextView).setText(R.string.ds_pay_success)
            ((getChildAt(childCount - 1) as LinearLayout).apply {
                // The single button is a TextView that fills the whole 36dp-high row and reports
                // 2023 when it is tapped.
                val button = TextView(context)
                button.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
                button.setBackgroundResource(R.drawable.shape_button_main_4)
                button.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_text_color))
                // The dimension is read in pixels and converted with px2sp because the textSize
                // property takes sp values.
                button.textSize = FormatUtils.px2sp(
                    context, resources.getDimension(R.dimen.ds_sp_15)
                ).toFloat()
                button.gravity = Gravity.CENTER
                button.setText(R.string.ds_sdk_text_confirm)
                // The lambda captures the type parameter rather than currentType, so it reports
                // the type that was passed to this call.
                button.setOnClickListener { callback?.invoke(2023, type) }
                addView(button)
            })
        } else {
            //失败
            (getChildAt(1) as ImageView).setImageResource(
                FormatUtils.getAttrId(
                    context, R.attr.ds_sdk_pay_failed
                )
            )
            (getChildAt(2) as TextView).setText(R.string.ds_pay_failed)
            ((getChildAt(childCount - 1) as LinearLayout).apply {
                val cancelButton = TextView(context)
                // Both failure buttons are a fixed 108dp wide, so the centred row lays them out
                // side by side.
                cancelButton.layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.ds_dp_108),
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                cancelButton.setBackgroundResource(R.drawable.shape_null_stroke_cancel_4)
                cancelButton.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_null_text_color))
                cancelButton.textSize = FormatUtils.px2sp(
                    context, resources.getDimension(R.dimen.ds_sp_15)
                ).toFloat()
                cancelButton.gravity = Gravity.CENTER
                cancelButton.setText(R.string.ds_pay_cancelPay)
                cancelButton.setOnClickListener { callback?.invoke(2021, type) }
                addView(cancelButton)

                val rePayButton = TextView(context)
                rePayButton.layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.ds_dp_108),
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).also {
                    // This 32dp start margin makes the gap between the two buttons. Because it is
                    // a start margin, it follows the layout direction in right-to-left locales.
                    it.marginStart = resources.getDimensionPixelSize(R.dimen.ds_dp_32)
                }
                rePayButton.setBackgroundResource(R.drawable.shape_button_main_4)
                rePayButton.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_text_color))
                rePayButton.textSize = FormatUtils.px2sp(
                    context, resources.getDimension(R.dimen.ds_sp_15)
                ).toFloat()
                rePayButton.gravity = Gravity.CENTER
                rePayButton.setText(R.string.ds_pay_rePay)
                rePayButton.setOnClickListener { callback?.invoke(2022, type) }
                addView(rePayButton)
            })
        }
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        tag = "Pay_Result_View_Tag"
        setBackgroundResource(R.drawable.shape_common_dialog_bg_2)
        val ivClose = ImageView(context)
        val ivSize = resources.getDimensionPixelSize(R.dimen.ds_dp_32)
        val params = LayoutParams(ivSize, ivSize)
        params.gravity = Gravity.END
        ivClose.layoutParams = params
        val padding = resources.getDimensionPixelSize(R.dimen.ds_dp_8)
        ivClose.setPadding(padding, padding, padding, padding)
        ivClose.setImageResource(FormatUtils.getAttrId(context, R.attr.ds_sdk_close))
        // The close icon reads currentType when it is tapped, so it reports whatever type setType
        // stored last.
        ivClose.setOnClickListener { callback?.invoke(2020, currentType) }
        addView(ivClose)
        addView(ImageView(context).apply {
            val size = resources.getDimensionPixelSize(R.dimen.ds_dp_40)
            val params = LayoutParams(size, size)
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = resources.getDimensionPixelSize(R.dimen.ds_dp_22)
            layoutParams = params
            // Starts with the failed icon, so before setType runs the panel looks like a failure
            // with empty text.
            setImageResource(FormatUtils.getAttrId(context, R.attr.ds_sdk_pay_failed))
        })
        addView(TextView(context).apply {
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = resources.getDimensionPixelSize(R.dimen.ds_dp_16)
            layoutParams = params
            textSize = FormatUtils.px2sp(
                context, resources.getDimension(R.dimen.ds_sp_15)
            ).toFloat()
            setTextColor(FormatUtils.getColor(R.attr.ds_sdk_show_text_color))
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        })
        // The row starts empty and setType adds its buttons. The buttons are MATCH_PARENT in
        // height, so they fill this row's 36dp.
        addView(LinearLayout(context).apply {
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.ds_dp_36)
            )
            params.topMargin = resources.getDimensionPixelSize(R.dimen.ds_dp_23)
            params.marginStart = resources.getDimensionPixelSize(R.dimen.ds_dp_24)
            params.marginEnd = resources.getDimensionPixelSize(R.dimen.ds_dp_24)
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = params
        })
    }
}
