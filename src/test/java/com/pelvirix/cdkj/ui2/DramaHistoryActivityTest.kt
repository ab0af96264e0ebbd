/*
 * Builds watch history by launching DramaDetail2Activity with a drama placed in its static
 * outerDrama, then opens DramaHistoryActivity and checks what its adapter shows. History made this
 * way persists across activity instances within a test, so watch calls must come before open to be
 * listed at launch. The first test covers newest-first order, row texts, opening the detail screen
 * for result 1001 and the reload on return; the second covers the empty view and paging in steps
 * of 15 through the adapter's load-more module.
 */
package com.pelvirix.cdkj.ui2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.pelvirix.cdkj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DramaHistoryActivityTest {

    /** The user watches the drama in the detail screen; its widget records it in the history. */
    private fun watch(id: Long, index: Int = 1) {
        // outerDrama is shared static state: each call replaces it before the next detail screen
        // is built.
        DramaDetail2Activity.outerDrama = DJXDrama().apply { this.id = id; title = "剧$id"; this.index = index }
        Robolectric.buildActivity(DramaDetail2Activity::class.java).setup()
    }

    private fun open() = Robolectric.buildActivity(DramaHistoryActivity::class.java).setup().get()

    /**
     * Assumes every row is non-null; a null entry fails here with NullPointerException.
     */
    private fun titles(screen: DramaHistoryActivity) = screen.adapter.data.map { it!!.title }

    @Test
    fun watchedDramasAreListedNewestFirstAndOpenTheDetailScreen() {
        watch(1, 3)
        watch(2, 5)
        val screen = open()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_history)
        val top = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("剧2", top.findViewById<TextView>(R.id.tv_his_title).text)
        // Drama 2, watched last, sits at position 0, and its row shows the episode index 5 it was
        // watched at.
        assertEquals("看到第5集", top.findViewById<TextView>(R.id.tv_cur_index).text)

        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DramaDetail2Activity::class.java.name, started.intent.component!!.className)
        assertEquals(1001, started.requestCode)
        // Clicking row 1 set outerDrama to that row's drama, id 1, before the detail screen was
        // started.
        assertEquals(1L, DramaDetail2Activity.outerDrama!!.id)
        // watching it again puts it on top; coming back reloads the list from page 1
        Robolectric.buildActivity(DramaDetail2Activity::class.java, started.intent).setup()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // Delivering the result makes the history screen reload from page 1, so drama 1, just
        // watched again, is now first.
        assertEquals(listOf("剧1", "剧2"), titles(screen))

        screen.findViewById<View>(R.id.img_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emptyHistoryShowsTheEmptyViewAndPagesOf15LoadOnToTheLastShortOne() {
        var screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_history).visibility)

        (1L..17L).forEach { watch(it) }
        screen = open()
        // 17 entries fill a first page of exactly 15.
        assertEquals(15, screen.adapter.data.size)
        // the full page keeps load-more open: scrolling to its end loads page 2, which is short and ends it
        val rv = screen.findViewById<RecyclerView>(R.id.rv_history)
        rv.scrollToPosition(screen.adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Page 2 adds the remaining 2, oldest last; a page shorter than 15 sets the status to End.
        assertEquals((17 downTo 1).map { "剧$it" }, titles(screen))
        assertEquals(LoadMoreStatus.End, screen.adapter.loadMoreModule.loadMoreStatus)
    }
}
