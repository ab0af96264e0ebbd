/*
 * Shows the user's drama watch history from the DJX SDK as a paged list, with an empty-state view
 * when the first page has nothing. getHistoryList asks for page `page` of `pageSize` items and
 * passes the result to loadMoreResult. loadMoreResult replaces or appends the adapter data,
 * advances `page`, and tells the load-more module whether another page can follow. Tapping an item
 * opens DramaDetail2Activity, and coming back from it reloads the list from page 1 through
 * reloadData.
 */
package com.pelvirix.cdkj.ui2

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.ui2.adapter.DramaFollowAdapter
import com.pelvirix.cdkj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_drama_history.*

class DramaHistoryActivity : BaseActivity() {

    // The 1-based page to request next; loadMoreResult advances it after each page it shows, and
    // reloadData resets it.
    var page = 1
    // Also the threshold for the last page: a result shorter than this ends load-more.
    var pageSize = 15
    var adapter = DramaFollowAdapter(arrayListOf())

    override fun setLayoutId(): Int {
        return R.layout.activity_drama_history
    }

    override fun initView() {
        rv_history.layoutManager = LinearLayoutManager(mContext)
        rv_history.adapter = adapter
    }

    override fun initData() {
        adapter.setOnItemClickListener { _, _, i ->
            try {
                // The detail screen gets its drama and entry source from these static fields, so
                // both are set before it starts; any exception here is swallowed and the tap does
                // nothing.
                DramaDetail2Activity.outerDrama = adapter.getItem(i)
                DramaDetail2Activity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY
                val intent = Intent(mContext, DramaDetail2Activity::class.java)
                // Request code 1001 is the value onActivityResult matches to reload the list.
                startActivityForResult(intent, 1001)
            }catch (_: Exception){}
        }
        img_back.setOnClickListener { finish() }
        // Each load-more trigger fetches the current `page`, which the previous result has already
        // advanced.
        adapter.loadMoreModule.setOnLoadMoreListener { getHistoryList() }
        getHistoryList()
    }

    fun reloadData() {
        // The page is reset before the fetch so that the request asks for page 1 and its result
        // replaces the adapter data.
        page = 1
        adapter.clearData()
        getHistoryList()
    }

    private fun getHistoryList() {
        DJXSdk.service().getDramaHistory(page, pageSize, object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(data: MutableList<DJXDrama>?, extra: MutableMap<String, Any>?) {
                    loadMoreResult(data as MutableList<DJXDrama?>)
                }

                override fun onError(code: Int, msg: String?) {
                    // A failed first page shows the empty view; a failed later page can be retried.
                    if (page == 1) loadMoreResult(arrayListOf()) else adapter.loadMoreModule.loadMoreFail()
                }

            }
        )
    }



    private fun loadMoreResult(data: MutableList<DJXDrama?>) {
        // Only an empty first page shows the empty view; an empty later page goes to the else
        // branch, where a size of 0 ends load-more.
        if (data.isEmpty() && page == 1) {
            adapter.setNewInstance(null)
            rv_history.visibility = View.GONE
            tv_empty.visibility = View.VISIBLE
        } else {
            rv_history.visibility = View.VISIBLE
            tv_empty.visibility = View.GONE
            if (page == 1) {
                adapter.setNewInstance(data)
            } else {
                adapter.addData(data)
            }

            page++
            if (data.size < pageSize) {
                adapter.loadMoreModule.loadMoreEnd(true)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // This runs on any return from the detail screen, whatever the result code.
            1001 -> {
                reloadData()
            }
        }
    }
}
