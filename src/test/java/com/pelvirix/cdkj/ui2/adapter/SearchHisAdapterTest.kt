/*
 * Feeds two search strings to SearchHisAdapter through setList, checks that each becomes a row
 * showing its text in tv_text, then checks that clearData removes every row from the hosting
 * RecyclerView.
 */
package com.pelvirix.cdkj.ui2.adapter

import com.pelvirix.cdkj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchHisAdapterTest {

    @Test
    fun eachSearchIsARowUntilCleared() {
        val adapter = SearchHisAdapter()
        val rv = host(adapter)
        adapter.setList(listOf("甜宠", "战神"))
        idle()
        assertEquals(listOf("甜宠", "战神"), (0..1).map { rv.text(it, R.id.tv_text) })
        adapter.clearData()
        idle()
        assertEquals(0, rv.childCount)
    }
}
