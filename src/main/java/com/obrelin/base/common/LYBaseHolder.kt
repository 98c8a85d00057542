/*
 * Wraps a RecyclerView row view and offers chained setters that find a child view by id and change
 * its visibility, image or text; each setter returns the same holder, so calls can be strung
 * together.
 */
package com.obrelin.base.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class LYBaseHolder(view: View) : RecyclerView.ViewHolder(view) {

    interface OnItemClickListener<T> {
        /**
         * Receives the tapped row's holder, its position and that row's data.
         */
        fun onItemClick(holder: LYBaseHolder, position: Int, itemData: T)
    }

    /**
     * true shows the view, false hides it (GONE).
     */
    fun setGone(@IdRes id: Int, visible: Boolean): LYBaseHolder {
        itemView.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int): LYBaseHolder {
        itemView.findViewById<ImageView>(id).setImageResource(res)
        return this
    }

    fun setText(@IdRes id: Int, text: CharSequence?): LYBaseHolder {
        itemView.findViewById<TextView>(id).text = text
        return this
    }
}
