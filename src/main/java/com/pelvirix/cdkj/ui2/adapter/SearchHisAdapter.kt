/*
 * Lists search history strings in the item_search_his layout. It starts with no data, convert puts
 * each string into the row's text view, and clearData empties the list and redraws.
 */
package com.pelvirix.cdkj.ui2.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvirix.cdkj.R

class SearchHisAdapter :
    BaseQuickAdapter<String, SearchHisAdapter.ViewHolder>(R.layout.item_search_his) {


    override fun convert(holder: ViewHolder, item: String) {

        try {

            holder.tv_text.text = item

        } catch (e: Exception) {

        }

    }


    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * Declared as a nested class, not inner, so it holds no reference to the adapter.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var tv_text: TextView

        init {
            tv_text = itemView.findViewById(R.id.tv_text)
        }
    }

}
