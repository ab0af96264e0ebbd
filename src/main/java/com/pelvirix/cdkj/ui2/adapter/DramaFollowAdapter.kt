/*
 * Shows followed dramas from DJXDrama items, with load-more support, and lets the user pick rows
 * for bulk actions while edit mode is on. Selected rows are tracked in checkList as the string
 * form of each drama id. A row's check frame toggles its id in and out of that list, and
 * setAllSelect toggles between none and all. After each change, setListenerStatus turns the list
 * size into a 0, 1 or 2 status and hands it to the registered OnSelectChangeListener. setIsEdit
 * switches the mode, drops the selection and redraws every row.
 */
package com.pelvirix.cdkj.ui2.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.utils.loadImageRound

class DramaFollowAdapter(data: MutableList<DJXDrama?>) :
    BaseQuickAdapter<DJXDrama?, DramaFollowAdapter.DramaFollowViewHolder>(
        R.layout.item_drama_history2,
        data
    ), LoadMoreModule {

    private var isEdit = false
    var checkList: MutableList<String> = ArrayList()
    var mListener: OnSelectChangeListener? = null


    override fun convert(holder: DramaFollowViewHolder, info: DJXDrama?) {

        // A null item throws at the !! below; the exception is printed and the row keeps whatever
        // its recycled views last showed.
        try {
            holder.tv_his_title.text = info!!.title
            holder.tv_his_status.text = if ((info.status == 0)) "已完结" else "未完结"
            holder.tv_cur_index.text = "看到第" + info.index.toString() + "集"
            loadImageRound(holder.img_his_cover, info.coverImage, 5)

            if (isEdit) {
                holder.fl_check.visibility = View.VISIBLE
                // The click listener is replaced on every bind, so it acts on the drama bound last
                // to this holder.
                holder.fl_check.setOnClickListener {
                    if (checkList.contains(info.id.toString())) {
                        holder.img_follow_check.setSelected(false)
                        checkList.remove(info.id.toString())
                    } else {
                        holder.img_follow_check.setSelected(true)
                        checkList.add(info.id.toString())
                    }
                    setListenerStatus()

                }
                // The check state is set from checkList on each bind so that a recycled view does
                // not show another row's selection.
                holder.img_follow_check.setSelected(checkList.contains(info.id.toString()))

            } else {
                holder.fl_check.visibility = View.GONE
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }


    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    public fun setListener(changeListener: OnSelectChangeListener) {
        mListener = changeListener
    }

    public fun setAllSelect() {
        // If `checkList` already holds at least `data.size` ids, this clears the selection.
        // Otherwise it selects every data row.
        if (checkList.size >= data.size) {
            checkList.clear()
        } else {
            val count = data.size
            if (count > 0) {
                var i = 0
                while (i < count) {
                    // The `contains` check keeps ids unique, so the size can be compared with
                    // `data.size`.
                    if (!checkList.contains(data!![i]!!.id.toString()))
                        checkList.add(data!![i]!!.id.toString())
                    i++
                }
            }
        }
        setListenerStatus()
        notifyDataSetChanged()
    }

    public fun setListenerStatus() {
        try {
            //0：未选 1：部分选中 2：全选
            var status = 0
            // Status depends only on the two sizes; with an empty data list both sizes are 0, so
            // the result is 2.
            if (checkList.size >= data.size) {
                status = 2
            } else if (checkList.size > 0) {
                status = 1
            }
            if (mListener != null) {
                mListener!!.onSelectStatus(status)
            }
        } catch (e: Exception) {
        }
    }


    public fun setIsEdit(isedit: Boolean = false) {
        isEdit = isedit
        // Clearing and then replacing checkList means any caller still holding the old list sees
        // it empty. The listener is then told the new status, and all rows redraw so the check
        // frames appear or disappear.
        checkList.clear()
        checkList = ArrayList()
        setListenerStatus()
        notifyDataSetChanged()
    }


    interface OnSelectChangeListener {
        public fun onSelectStatus(status: Int)
    }


    inner class DramaFollowViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var img_his_cover: ImageView
        var tv_his_title: TextView
        var tv_his_status: TextView
        var tv_cur_index: TextView
        var fl_check: FrameLayout
        var img_follow_check: ImageView

        init {
            img_his_cover = itemView.findViewById(R.id.img_his_cover)
            tv_his_title = itemView.findViewById(R.id.tv_his_title)
            tv_his_status = itemView.findViewById(R.id.tv_his_status)
            tv_cur_index = itemView.findViewById(R.id.tv_cur_index)
            fl_check = itemView.findViewById(R.id.fl_check)
            img_follow_check = itemView.findViewById(R.id.img_follow_check)
        }

    }


}
