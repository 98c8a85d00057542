/*
 * Binds payment channel rows in which a tap selects a channel. A tapped row marks every model that
 * shares its type as selected and clears the rest, then rebinds the whole list. The check icon is
 * then redrawn from each model's isSelect.
 */
package com.obrelin.model.pay

import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.utils.FormatUtils
import com.obrelin.pay.lib.R

class PayTypeAdapter(
    mData: MutableList<PayTypeModel>
) : LYBaseAdapter<PayTypeModel>(R.layout.ds_pay_type_item, mData) {
    /**
     * The divider visibility depends on whether position is even or odd.
     */
    override fun bind(holder: LYBaseHolder, model: PayTypeModel, position: Int) {
        //Divider
        holder.setGone(R.id.ds_pay_type_divider, position % 2 != 0)
        //默认状态
        if (-1 == model.type) {
            // A type of -1 marks a placeholder row. Its views are hidden and the listener a
            // recycled row may carry is cleared.
            holder.itemView.setOnClickListener(null)
            holder.setGone(R.id.ds_pay_type_icon_iv, false)
                .setGone(R.id.ds_pay_type_name_tv, false)
                .setGone(R.id.ds_pay_type_selected_iv, false)
        } else {
            // The lambda captures this row's model and the shared mData list, so it acts on
            // whatever model the holder was last bound to.
            holder.itemView.setOnClickListener {
                for (m in mData) {
                    // Matching is by type, so two models with the same type are both selected, and
                    // placeholder rows with type -1 always end up unselected.
                    m.isSelect = m.type == model.type
                }
                // Rebinds every row so that every check icon reflects the new isSelect values.
                notifyDataSetChanged()
            }
            //渠道Icon
            holder.setGone(R.id.ds_pay_type_icon_iv, true)
                .setImageResource(R.id.ds_pay_type_icon_iv, model.icon)
                //渠道名称
                .setGone(R.id.ds_pay_type_name_tv, true)
                .setText(R.id.ds_pay_type_name_tv, model.name)
                //渠道选择
                .setGone(R.id.ds_pay_type_selected_iv, true)
                .setImageResource(
                    R.id.ds_pay_type_selected_iv,
                    FormatUtils.getAttrId(
                        holder.itemView.context,
                        if (model.isSelect) R.attr.ds_sdk_box_check else R.attr.ds_sdk_box_uncheck
                    )
                )
        }
    }
}
