/*
 * Binds each login history entry into a row that shows its user name, with a delete control that
 * removes the entry from the stored history and reloads the list.
 */
package com.obrelin.login.business.adapter

import android.widget.TextView
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.login.R
import com.obrelin.provider.common.click
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData

/**
 * The rows of the login history: the account, picked by a tap, and its delete icon.
 */
class LoginRecordAdapter(data: List<LoginHistoryData>?) :
    LYBaseAdapter<LoginHistoryData>(R.layout.login_item_history_record, data) {

    override fun bind(holder: LYBaseHolder, model: LoginHistoryData, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.login_item_record_name_tv).text = model.username
        holder.itemView.findViewById<TextView>(R.id.login_item_record_delete_tv).click {
            deleteHistoryData(model)
            // The list is rebuilt from the stored history; when none is left, an empty list is
            // shown instead of null.
            setNewData(getHistoryData() ?: emptyList())
        }
    }
}
