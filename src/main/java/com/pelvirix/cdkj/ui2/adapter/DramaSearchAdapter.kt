/*
 * Binds drama search results from DJXDrama items into the item_search_info layout, with load-more
 * support. convert fills the title, type label, status text, description and rounded cover for
 * each row, and clearData empties the list and redraws.
 */
package com.pelvirix.cdkj.ui2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.utils.loadImageRound

class DramaSearchAdapter(data: MutableList<DJXDrama?>) :
    BaseQuickAdapter<DJXDrama?, DramaSearchAdapter.DramaSearchViewHolder>(
        R.layout.item_search_info,
        data
    ), LoadMoreModule {


    override fun convert(holder: DramaSearchViewHolder, info: DJXDrama?) {
        // A null item or any failure while binding is swallowed, leaving the row with its recycled
        // content.
        try {
            holder.tv_title.text = info!!.title
            holder.tv_label.text = info.type
            // Only status 0 gets the first label; any other value gets the second.
            holder.tv_status.text = if (info.status == 0) "已完结" else "更新中"
            holder.tv_desc.text = info.desc
            loadImageRound(holder.img_cover, info.coverImage, 5)
        } catch (e: java.lang.Exception) {
        }
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }


    inner class DramaSearchViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var img_cover: ImageView
        var tv_status: TextView
        var tv_title: TextView
        var tv_label: TextView
        var tv_desc: TextView

        init {
            img_cover = itemView.findViewById(R.id.img_cover)
            tv_status = itemView.findViewById(R.id.tv_status)
            tv_title = itemView.findViewById(com.beizi.ad.R.id.tv_title)
            tv_label = itemView.findViewById(R.id.tv_label)
            tv_desc = itemView.findViewById(R.id.tv_desc)

        }

    }


}
