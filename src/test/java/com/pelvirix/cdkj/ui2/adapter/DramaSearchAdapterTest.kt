/*
 * Renders two dramas through DramaSearchAdapter in the shared host, checks the title, status,
 * label and description texts, where odd and even status give different labels, then checks that
 * clearData leaves no rows.
 */
package com.pelvirix.cdkj.ui2.adapter

import com.pelvirix.cdkj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaSearchAdapterTest {

    @Test
    fun rowsShowTheFoundDramasUntilCleared() {
        val adapter = DramaSearchAdapter(mutableListOf(drama(1), drama(2)))
        val rv = host(adapter)
        assertEquals(listOf("剧1", "更新中", "都市", "简介1"),
            listOf(R.id.tv_title, R.id.tv_status, R.id.tv_label, R.id.tv_desc).map { rv.text(0, it) })
        assertEquals("已完结", rv.text(1, R.id.tv_status))
        adapter.clearData()
        idle()
        assertEquals(0, rv.childCount)
    }
}
