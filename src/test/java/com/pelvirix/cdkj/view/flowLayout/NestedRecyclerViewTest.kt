/*
 * Lays out five fixed-size items with FlowLayoutManager inside a NestedRecyclerView placed in a
 * ScrollView. It checks that items fill rows from left to right, that each row is as tall as its
 * tallest item, and that the view's height matches the rows' total height plus padding.
 */
package com.pelvirix.cdkj.view.flowLayout

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NestedRecyclerViewTest {

    /**
     * Width to height for each item. Widths 100 and 150 fit in a 300 row (250), but adding 60
     * would make 310, so 60 opens a new row. Adding 320 to that row would exceed 300 as well, and
     * 50 cannot join the row holding 320.
     */
    private val sizes = listOf(100 to 60, 150 to 40, 60 to 40, 320 to 30, 50 to 30)

    @Test
    fun itemsWrapIntoRowsAndTheViewIsAsTallAsTheRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val flow = FlowLayoutManager()
        val rv = NestedRecyclerView(activity).apply {
            setPadding(10, 10, 10, 10)   // the screen is 320 wide: rows of 300
            layoutManager = flow
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = sizes.size
                override fun onCreateViewHolder(parent: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(View(activity)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(sizes[i].first, sizes[i].second)
                }
            }
        }
        activity.setContentView(ScrollView(activity).apply { addView(rv) })
        shadowOf(Looper.getMainLooper()).idle()

        // The row heights are 60 + 40 + 30 + 30 = 160. The view adds its top and bottom padding of
        // 10 each, for 180.
        assertEquals(160, flow.totalHeight)
        assertEquals(180, rv.height)
        // rows: [0, 1] 60 high, [2] 40, [3] alone as it is wider than a row, [4]
        assertEquals(listOf(Rect(10, 10, 110, 70), Rect(110, 10, 260, 50), Rect(10, 70, 70, 110),
            Rect(10, 110, 330, 140), Rect(10, 140, 60, 170)),
            (0..4).map { flow.findViewByPosition(it)!!.run { Rect(left, top, right, bottom) } })
    }
}
