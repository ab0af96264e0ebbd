/*
 * Generic RecyclerView adapter over a mutable list held as mData, so its edits change the list the
 * caller passed in. Subclasses create the view holders and fill each row in convert.
 * onBindViewHolder then attaches click and long-click handlers that report the row position. Every
 * method that changes data edits mData and then calls notifyDataSetChanged.
 */
package com.pelvirix.cdkj.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(val ctx: Context, val mData: MutableList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mListener: OnItemClickListener? = null
    private var mLongListener: OnItemLongClickListener? = null

    abstract fun convert(holder: RecyclerView.ViewHolder, position: Int)


    fun setOnItemClickListener(mListener: OnItemClickListener) {
        this.mListener = mListener
    }

    fun setOnItemLongClickListener(mLongListener: OnItemLongClickListener?) {
        this.mLongListener = mLongListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        convert(holder, position)
        // The position is captured when the row is bound. Every change method calls
        // notifyDataSetChanged, which rebinds all rows, so the captured positions stay current.
        holder.itemView.setOnClickListener { mListener?.onItemClick(position) }
        holder.itemView.setOnLongClickListener {
            mLongListener?.onItemLongClick(position)
            // Returning true consumes the long press even when no long-click listener is set.
            true
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    interface OnItemClickListener {

        /**
         * item点击
         */
        fun onItemClick(position: Int)
    }

    interface OnItemLongClickListener {

        /**
         * item长按
         */
        fun onItemLongClick(position: Int)
    }



    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapter(listData: List<T>) {
        mData.clear()
        mData.addAll(listData)
        notifyDataSetChanged()
    }

    /**
     * 添加一条数据
     */

    fun addData(item: T, position: Int = mData.size) {
        mData.add(position, item)
        notifyDataSetChanged()
    }

    /**
     * 添加数据集合到Adapter
     * 最后调用notifyDataSetChanged()更新视图
     * @param listData
     */
    fun addListData(listData: List<T>, isDelete: Boolean) {
        // With isDelete true the list is replaced; with false the new items are appended.
        if (isDelete) {
            mData.clear()
        }
        mData.addAll(listData)
        notifyDataSetChanged()
    }

    /**
     * 删除指定的数据
     */

    fun deletePositionData(position: Int) {
        // Out-of-range positions are only logged. For size 3, only 0 to 2 remove an item.
        if (position >= 0 && position < this.mData.size) {
            this.mData.removeAt(position)
            notifyDataSetChanged()
        } else {
            Log.d("taonce", "delete item failed, position error!")
        }
    }

    /**
     * 删除所有的数据
     */
    fun deleteAllData() {
        // Removing every element of mData from itself leaves the list empty.
        this.mData.removeAll(mData)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        // No bounds check is made, so an invalid position throws.
        return mData[position]
    }


}
