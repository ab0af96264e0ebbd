package com.norvabex.sspsdk.player

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvabex.sspsdk.R
import com.norvabex.sspsdk.thread.AppExecutors
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource.toDataSource
import java.time.Duration

/** Runs the media and main loopers until all is settled, and on for [ms] of play time. */
fun playFor(ms: Long) {
    for (i in -3..ms / 100 + 3) {
        shadowOf(AppExecutors.mediaLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (i in 0 until ms / 100) 100 else 0))
    }
}

/** The view under this one that shows [text]. */
fun View.find(text: String): View? = if (this is TextView && this.text == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

/** Taps the button [text] of the newest dialog. */
fun tap(text: String) {
    ShadowDialog.getLatestDialog().window!!.decorView.find(text)!!.performClick()
    playFor(0)
}

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    private val states = mutableListOf<Int>()

    @Before
    fun setUp() {
        // bad.mp4 has no media (its data source fails); stall.mp4 never gets prepared
        ShadowMediaPlayer.addMediaInfo(toDataSource("file:///a.mp4"), MediaInfo(3000, 0))
        ShadowMediaPlayer.addMediaInfo(toDataSource("file:///stall.mp4"), MediaInfo(3000, -1))
    }

    private fun player(vararg urls: String, loops: Int = 0) =
        VideoPlayer(RuntimeEnvironment.getApplication()).apply {
            setStateListener { states += it }
            play(urls.toList(), loops)
        }

    @Test
    fun statesOfAPlayWithALoopAPauseAndARelease() {
        val p = player("file:///a.mp4", loops = 1)
        p.pause()                       // paused before prepared: stays paused when prepared
        playFor(0)
        assertEquals(listOf(1, 5), states)
        p.start()
        playFor(6100)
        assertEquals(listOf(1, 5, 3, 8, 9, 3, 8, 11), states)
        p.start()                       // ended: plays again from the start
        playFor(0)
        p.release()
        assertEquals(listOf(3, 10), states.takeLast(2))
    }

    @Test
    fun errorsFallBackThenTimeOutAndMinus38IsIgnored() {
        val p = player("file:///bad.mp4", "file:///stall.mp4")
        playFor(0)
        assertEquals(listOf(1, 1), states)      // the bad address moved on to the next one
        p.engine.onError(null, -38, 0)
        playFor(20000)
        assertEquals(listOf(1, 1, -1), states)
        val tracked = ShadowLog.getLogsForTag("ssp_track").map { it.msg }
        assertEquals(1, tracked.size)
        assertTrue(tracked[0], tracked[0].startsWith("AD_EVENT_FAILURE_TIMEOUT") && "pec=-110" in tracked[0])
    }

    @Test
    fun muteButtonSwitchesVolumeAndIcon() {
        val p = player("file:///a.mp4")
        val controls = PlayerControls(RuntimeEnvironment.getApplication(), p, true)
        playFor(0)
        val media = shadowOf(p.engine.mediaPlayer)
        assertEquals(0f, media.leftVolume)
        assertEquals(R.drawable.qy_ic_player_mute, shadowOf(controls.muteIcon.drawable).createdFromResId)
        controls.muteIcon.performClick()
        playFor(0)
        assertEquals(1f, media.rightVolume)
        assertEquals(R.drawable.qy_ic_player_unmute, shadowOf(controls.muteIcon.drawable).createdFromResId)
        p.setVolume(0.3f, 0f)           // a partial level plays at that level
        playFor(0)
        assertEquals(0.3f, media.leftVolume)
    }
}
