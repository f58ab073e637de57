/*
 * Drives MainActivity under Robolectric. It checks the two tabs and the action bar, and the
 * GreedyGamesHandler campaign listener, which forwards each callback to a receiver that can be
 * set. It also checks the intents the menu items start, and Utils' window-touch toggles on a plain
 * Activity.
 */
package com.nortarel.nwgfantasyprediction1

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.view.WindowManager
import com.greedygame.android.core.campaign.CampaignStateListener
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData
import com.nortarel.nwgfantasyprediction1.Utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    @Test
    fun mainScreenShowsTwoTabsUnderTheActionBar() {
        val activity = startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Upcoming", "Completed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun everyCampaignStateMarksTheAgentInitialisedAndReachesTheReceiver() {
        val states = mutableListOf<String?>()
        // The flag is reset first, so the assertion after startMain proves that starting the
        // screen set it.
        GreedyGamesHandler.isGreedyGameAgentInitialised = false
        // The receiver is set before startMain so that the callback the agent gives during
        // start-up is recorded too; here that callback is onUnavailable.
        GreedyGamesHandler.mBaseCampaignStateListener.receiver = object : CampaignStateListener {
            override fun onAvailable(message: String?) { states.add("available $message") }
            override fun onUnavailable() { states.add("unavailable") }
            override fun onError(message: String?) { states.add("error $message") }
        }
        startMain()
        assertTrue(GreedyGamesHandler.isGreedyGameAgentInitialised)
        GreedyGamesHandler.mBaseCampaignStateListener.onAvailable("float-4410")
        GreedyGamesHandler.mBaseCampaignStateListener.onError("timeout")
        // The receiver stays on GreedyGamesHandler across tests, so it is cleared before asserting
        // to keep later tests from writing into this list.
        GreedyGamesHandler.mBaseCampaignStateListener.receiver = null
        assertEquals(listOf("unavailable", "available float-4410", "error timeout"), states)
    }

    @Test
    fun mainMenuItemsStartTheirIntents() {
        val activity = shadowOf(startMain())
        val links = GlobalData()
        // Both rate-us and check-update are expected to open APP_LINK. Each click must start
        // exactly one VIEW intent, and nextStartedActivity consumes them in turn.
        for ((item, url) in listOf(R.id.menu_telegram to links.URL_TELEGRAM, R.id.menu_rate_us to links.APP_LINK,
                R.id.menu_check_update to links.APP_LINK)) {
            activity.clickMenuItem(item)
            val started = activity.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(url), started.data)
        }
        activity.clickMenuItem(R.id.menu_share)
        // Share goes through a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        val shared = activity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n\n" + links.APP_LINK))
    }

    @Test
    fun windowTouchIsTurnedOffAndOn() {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        Utils().disableWindowTouch(window)
        // Only FLAG_NOT_TOUCHABLE is masked out, so other flags the platform sets on the window
        // don't affect either assertion.
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        Utils().enableWindowTouch(window)
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
