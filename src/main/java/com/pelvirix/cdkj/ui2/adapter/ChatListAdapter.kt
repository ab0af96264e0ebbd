/*
 * Binds chat rows from ChatMsgInfo items into the item_chat layout through BaseQuickAdapter, which
 * calls convert for each row with a holder whose views are looked up once in its init block. A row
 * of type 2 shows the rp block in place of the message block and picks its image by comparing the
 * item's times with the current clock. Every row also gets its name, rounded avatar and message
 * text.
 */
package com.pelvirix.cdkj.ui2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.bean.ChatMsgInfo
import com.pelvirix.cdkj.utils.loadImageRound

class ChatListAdapter(data: MutableList<ChatMsgInfo>) :
    BaseQuickAdapter<ChatMsgInfo, ChatListAdapter.ChatListViewHolder>(
        R.layout.item_chat, data
    ) {


    override fun convert(holder: ChatListViewHolder, info: ChatMsgInfo) {

        // Both branches set both visibilities because holders are recycled; setting only one would
        // carry the previous row's layout over.
        if (info.type == 2) {
            holder.rl_rp.visibility = View.VISIBLE
            holder.ll_message.visibility = View.GONE

            // A times value later than now shows the red image; a value equal to or earlier than
            // now shows the empty one.
            if (info.times > System.currentTimeMillis()) {
                holder.img_rp.setImageResource(R.mipmap.bg_chat_rp_red)
            } else {
                holder.img_rp.setImageResource(R.mipmap.bg_chat_rp_empty)
            }
        } else {
            holder.rl_rp.visibility = View.GONE
            holder.ll_message.visibility = View.VISIBLE
        }

        // Name, avatar and message are set for every type, so a type-2 row still fills its hidden
        // message text.
        holder.tv_name.text = info.nickname.toString()

        loadImageRound(holder.img_avatar, info.avtar, 3)
        holder.tv_message.text = info.message

    }


    inner class ChatListViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var img_avatar: ImageView
        var tv_name: TextView
        var ll_message: LinearLayout
        var tv_message: TextView
        var rl_rp: RelativeLayout
        var img_rp: ImageView

        init {
            img_avatar = itemView.findViewById(R.id.img_avatar)
            tv_name = itemView.findViewById(R.id.tv_name)
            ll_message = itemView.findViewById(R.id.ll_message)
            tv_message = itemView.findViewById(R.id.tv_message)
            rl_rp = itemView.findViewById(R.id.rl_rp)
            img_rp = itemView.findViewById(R.id.img_rp)
        }

    }

}
