/*
 * Checks the match lists that MainActivity's tabs fill through TopNewsAdapter from TestServer's
 * feeds. It covers row texts, the ad row at position 2, countdown timers run on the main looper,
 * the completed tab, an empty feed and an unreachable server. Tests that change the feed wrap
 * startMain in TestServer.serving, so the page loads its data from the other file.
 */
package com.nortarel.nwgfantasyprediction1

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.nortarel.hnh_hindinewshub.Adapter.TopNewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class MatchListTest : AppTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun upcomingTabListsTheFeedsMatches() {
        val list = startMain().list(0)
        // The expected values come from the first non-expired entry in the default data file.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Asia Cup 2031", row.text(R.id.textView_series_name))
        assertEquals("India", row.text(R.id.textView_team1))
        assertEquals("Australia", row.text(R.id.textView_team2))
        assertEquals("Ravi Kumar", row.text(R.id.textView_author))
        assertEquals("5 Mar, 07:30 PM", row.text(R.id.textView_date))
        // Only the shape of the countdown is checked, because its numbers depend on the clock.
        assertTrue(row.text(R.id.textView_timer).matches(Regex("\\d+D \\d+H \\d+M \\d+s")))
        assertEquals("Australia", list.findViewHolderForAdapterPosition(3)!!.itemView.text(R.id.textView_team1))
    }

    @Test
    fun positionTwoIsTheAdRowHiddenWithoutACampaign() {
        val ad = startMain().list(0).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.placeImage)
        assertEquals(View.GONE, ad.visibility)
    }

    @Test
    fun aReboundRowKeepsOnlyItsNewCountdownAndAdReload() {
        val list = startMain().list(0)
        val row = list.findViewHolderForAdapterPosition(0)!!
        // Holder 0 is rebound to position 4, and the ad holder to position 2 again. After 801
        // seconds the row must show only position 4's countdown, now Expired. The SSSSSS tag must
        // hold exactly one entry, so a timer left over from the first binding or a second ad
        // reload would fail the test.
        list.adapter!!.bindViewHolder(row, 4)
        list.adapter!!.bindViewHolder(list.findViewHolderForAdapterPosition(2)!!, 2)
        // Earlier log entries are cleared, so only what happens after rebinding is counted.
        ShadowLog.clear()
        // Advances main-looper time without real waiting, which runs every countdown tick due in
        // those 801 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(801))
        assertEquals("Expired", row.itemView.text(R.id.textView_timer))
        assertEquals(1, ShadowLog.getLogsForTag("SSSSSS").size)
    }

    @Test
    fun completedTabListsExpiredMatches() {
        val row = startMain().list(1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("World Cup 2019", row.text(R.id.textView_series_name))
        assertEquals("EXPIRED", row.text(R.id.textView_timer))
    }

    @Test
    fun aFeedWithoutMatchesShowsNoMatchFound() {
        // With an empty array, the server's feed has no post_data key at all.
        val empty = File.createTempFile("matches", ".json").apply { writeText("[]") }
        TestServer.serving(empty) {
            val page = startMain().page(0)
            // The spinner going away marks the end of loading; the wait is capped at 10 seconds.
            waitFor { page.findViewById<View>(R.id.progressBar_fragment_news).visibility == View.GONE }
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.textViewNoMatchFound).visibility)
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imageViewNoMatchFound).visibility)
        }
    }

    @Test
    fun anUnreachableServerStopsTheSpinnerAndAsksForARefresh() {
        TestServer.serving(null) {
            val page = startMain().page(0)
            waitFor { page.findViewById<View>(R.id.progressBar_fragment_news).visibility == View.GONE }
            assertEquals(View.GONE, page.findViewById<View>(R.id.progressBar_fragment_news).visibility)
            assertEquals("Please refresh again", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun countdownSplitsMillisecondsIntoDaysHoursMinutesSeconds() {
        // 90061000 ms is 86400000 (1 day) + 3600000 (1 hour) + 60000 (1 minute) + 1000 (1 second),
        // so each unit reads 1.
        assertEquals("1D 1H 1M 1s", TopNewsAdapter(NewsList(listOf()), R.layout.row_news).convertTimetoCountDownTime(90061000))
    }
}
