/*
 * Base RecyclerView adapter that keeps its own ArrayList copy of the items and inflates one item
 * layout for every row. Subclasses implement bind to fill a LYBaseHolder. Each mutation method
 * edits mData and then sends the matching fine-grained notify calls. When the list was empty
 * before an insert, or becomes empty after a removal, compatibilityDataSizeChanged adds a full
 * refresh. Click handling is attached per row at bind time and forwards to one adapter-wide
 * listener.
 */
package com.obrelin.base.common

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class LYBaseAdapter<T> : RecyclerView.Adapter<LYBaseHolder> {
    /**
     * Reads return mData, the list the adapter renders; an assigned list is copied into it as
     * setNewData does.
     */
    var data: ArrayList<T>
        get() = mData
        set(value) = setNewData(value)
    private var mOnItemClickListener: LYBaseHolder.OnItemClickListener<T>? = null
    var mData = ArrayList<T>()
    /**
     * Stays 0 unless a nonzero layout id is passed to a constructor.
     */
    protected var mItemLayoutRes = 0

    constructor(layoutResId: Int) : this(layoutResId, null)

    constructor(data: List<T>?) : this(0, data)

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    constructor(layoutResId: Int, data: List<T>?) {
        val _data = ArrayList<T>()
        data?.forEach { _data.add(it) }
        mData = _data
        layoutResId.takeIf { layoutResId != 0 }?.also { mItemLayoutRes = layoutResId }
    }

    fun setOnItemClickListener(onItemClickListener: LYBaseHolder.OnItemClickListener<T>?) {
        mOnItemClickListener = onItemClickListener
    }

    fun setNewData(data: List<T>) {
        val _data = ArrayList<T>()
        data.forEach { _data.add(it) }
        mData = _data
        notifyDataSetChanged()
    }

    fun addData(position: Int, data: T) {
        mData.add(position, data)
        notifyItemInserted(position)
        compatibilityDataSizeChanged(1)
        // Rows after the inserted one move one place on, and their click listeners hold the
        // position from bind time; rebinding them refreshes it.
        notifyItemRangeChanged(position + 1, mData.size - position - 1)
    }

    fun addData(data: T) {
        mData.add(data)
        notifyItemInserted(mData.size - 1)
        compatibilityDataSizeChanged(1)
    }

    fun remove(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
        compatibilityDataSizeChanged(0)
        // Rebinds the shifted rows so their captured positions update; e.g. with 5 items,
        // remove(1) leaves 4 and rebinds the range (1, 3).
        notifyItemRangeChanged(position, mData.size - position)
    }

    fun setData(index: Int, data: T) {
        mData[index] = data
        notifyItemChanged(index)
    }

    fun addData(position: Int, newData: Collection<T>) {
        mData.addAll(position, newData)
        notifyItemRangeInserted(position, newData.size)
        compatibilityDataSizeChanged(newData.size)
        // E.g. 3 items with 2 inserted at position 1 gives 5 items, and the range (3, 1) rebinds
        // the single row pushed past the insert.
        notifyItemRangeChanged(position + newData.size, mData.size - position - newData.size)
    }

    fun addData(newData: Collection<T>) {
        mData.addAll(newData)
        // The start index is the size before addAll; e.g. 4 items plus 3 new notifies the range
        // (4, 3).
        notifyItemRangeInserted(mData.size - newData.size, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    fun replaceData(data: Collection<T>) {
        // Identity check: if mData itself is passed, clear would empty the source before addAll,
        // so the list is left as is.
        if (data !== mData) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * size is the number just added, or 0 after a removal; equality means the list was empty
     * before the add, or is empty now.
     */
    private fun compatibilityDataSizeChanged(size: Int) {
        if (mData.size == size) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LYBaseHolder {
        // Sets the theme on the parent's context before inflating, so the layout's theme
        // attributes resolve against BaseConstance.theme.
        parent.context.setTheme(BaseConstance.theme)
        val view = LayoutInflater.from(parent.context).inflate(mItemLayoutRes,
            parent, false)
        return LYBaseHolder(view)
    }

    override fun onBindViewHolder(holder: LYBaseHolder, position: Int) {
        val itemData = mData[position]
        // The listener captures position and itemData as they are at bind time.
        setOnItemClickListener(holder, itemData, position)
        bind(holder, itemData, position)
    }

    fun setOnItemClickListener(viewHolder: LYBaseHolder, itemData: T, position: Int) {
        viewHolder.itemView.setOnClickListener {
            // mOnItemClickListener is read when the row is clicked, so a listener set after
            // binding still takes effect.
            mOnItemClickListener?.onItemClick(viewHolder, position, itemData)
        }
    }

    abstract fun bind(holder: LYBaseHolder, model: T, position: Int)

    override fun getItemCount(): Int {
        return mData.size
    }
}
