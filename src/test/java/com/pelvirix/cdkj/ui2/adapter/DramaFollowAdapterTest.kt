/*
 * Tests DramaFollowAdapter in a real RecyclerView, and defines top-level helpers that the other
 * adapter tests in this package reuse. host attaches an adapter to a fresh Activity, idle drains
 * the main looper, drama builds a DJXDrama whose status follows the parity of its id, and text
 * reads a TextView in a row. In edit mode each row shows a check frame; checked ids go into
 * checkList in click order, and every change reports a selection status to the listener.
 */
package com.pelvirix.cdkj.ui2.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelvirix.cdkj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's part: the adapter in a RecyclerView on a screen. */
fun host(adapter: RecyclerView.Adapter<*>): RecyclerView {
    // Rows get view holders only after setContentView and a drained looper, so
    // findViewHolderForAdapterPosition finds only rows laid out in view.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    return RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = adapter
        activity.setContentView(it)
        idle()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Odd ids get status 1 and even ids status 0.
 */
fun drama(id: Int) = DJXDrama().apply { this.id = id.toLong(); title = "剧$id"; status = id % 2; type = "都市"; desc = "简介$id" }

fun RecyclerView.text(row: Int, id: Int) = findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text

@RunWith(RobolectricTestRunner::class)
class DramaFollowAdapterTest {

    @Test
    fun editModeChecksRowsSelectsAllAndClearsReportingTheStatus() {
        val adapter = DramaFollowAdapter(mutableListOf(drama(1), drama(2), drama(3)))
        val statuses = mutableListOf<Int>()
        adapter.setListener(object : DramaFollowAdapter.OnSelectChangeListener {
            override fun onSelectStatus(status: Int) { statuses += status }
        })
        val rv = host(adapter)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i) as DramaFollowAdapter.DramaFollowViewHolder
        fun ticks() = (0..2).map { row(it).img_follow_check.isSelected }
        // Status 1 (drama 1) and status 0 (drama 2) show different labels.
        assertEquals(listOf("未完结", "已完结"), (0..1).map { rv.text(it, R.id.tv_his_status) })
        assertEquals(View.GONE, row(0).fl_check.visibility)

        adapter.setIsEdit(true)
        idle()
        assertEquals(View.VISIBLE, row(0).fl_check.visibility)
        // Row 1 is checked and later unchecked, leaving ids 1 and 3 in the order they were
        // clicked.
        listOf(1, 0, 2, 1).forEach { row(it).fl_check.performClick() }
        assertEquals(listOf("1", "3"), adapter.checkList)
        assertEquals(listOf(true, false, true), ticks())
        adapter.setAllSelect()
        idle()
        assertEquals(listOf(true, true, true), ticks())
        adapter.setAllSelect()
        idle()
        assertEquals(listOf(false, false, false), ticks())
        row(0).fl_check.performClick()
        adapter.setIsEdit(false)
        idle()
        assertEquals(View.GONE, row(0).fl_check.visibility)
        // 0 means none checked, 1 some, 2 all: entering edit mode gives 0, the four clicks 1, 1,
        // 2, 1, select all 2, select all again 0, one click 1, and leaving edit mode 0.
        assertEquals(listOf(0, 1, 1, 2, 1, 2, 0, 1, 0), statuses)
    }

    @Test
    fun selectAllWithTheLoadMoreRowSelectsTheLoadedDramas() {
        // hosted as the watch-history screen hosts it: a first page of 15, load more on
        val adapter = DramaFollowAdapter(arrayListOf())
        var last = -1
        adapter.setListener(object : DramaFollowAdapter.OnSelectChangeListener {
            override fun onSelectStatus(status: Int) { last = status }
        })
        adapter.loadMoreModule.setOnLoadMoreListener { }
        host(adapter)
        adapter.setNewInstance((1..15).map { drama(it) }.toMutableList<DJXDrama?>())
        adapter.loadMoreModule.loadMoreComplete()
        adapter.setIsEdit(true)
        idle()
        // The load-more footer makes 16 items, but select all counts only the 15 dramas, so it
        // still reports status 2 and the next call clears all.
        assertEquals(16, adapter.itemCount)
        adapter.setAllSelect()
        assertEquals((1..15).map { "$it" }, adapter.checkList)
        assertEquals(2, last)
        adapter.setAllSelect()
        assertEquals(0, adapter.checkList.size)
        assertEquals(0, last)
    }
}
