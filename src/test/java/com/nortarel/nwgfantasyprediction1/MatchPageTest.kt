/*
 * Follows a tap on the first upcoming match from MainActivity into WebViewMain. The tests check
 * the URL the started intent carries, the page title, how the WebView client routes links, how
 * long the ad-refresh handler lives and the share text. openMatch captures the intent that the tap
 * starts, and matchPage builds the activity from it, so each test begins from the same state.
 */
package com.nortarel.nwgfantasyprediction1

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.nortarel.hnh_hindinewshub.Adapter.CustomViewHolderTopNews
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MatchPageTest : AppTest() {
    private fun openMatch(): Intent {
        val main = startMain()
        // Robolectric records the started activity instead of launching it, so nextStartedActivity
        // returns the intent the row's click produced.
        main.list(0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun matchPage(intent: Intent = openMatch()) = Robolectric.buildActivity(WebViewMain::class.java, intent).setup().get()

    @Test
    fun tappingAMatchOpensItsPageAndUpClosesIt() {
        val intent = openMatch()
        assertEquals(WebViewMain::class.java.name, intent.component!!.className)
        // The URL joins TestServer.baseUrl, the detail page and the match's post id, which is 101
        // for this row.
        val url = TestServer.baseUrl + "detail/webview-content.php?id=101"
        assertEquals(url, intent.getStringExtra(CustomViewHolderTopNews.WEBVIEWURL))
        val page = matchPage(intent)
        assertEquals("India vs Australia", page.supportActionBar!!.title)
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(page.isFinishing)
        shadowOf(page).clickMenuItem(android.R.id.home)
        assertTrue(page.isFinishing)
    }

    @Test
    fun siteLinksStayInsideAndOthersGoToAnotherApp() {
        val page = matchPage()
        val webView = page.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient
        // onPageFinished is called directly with the URL already loaded, and it must hide
        // progressBarWebview.
        client.onPageFinished(webView, webView.url)
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressBarWebview).visibility)
        // Both kinds of link return true. A link on the site is loaded in this WebView, and any
        // other link is handed to a VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://tutorialvilla.com/next"))
        assertEquals("https://tutorialvilla.com/next", shadowOf(webView).lastLoadedUrl)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/other"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.org/other"), started.data)
    }

    @Test
    fun adRefreshWaitsForTheAgentAndEndsWithThePage() {
        val intent = openMatch()
        // As when Android restores the page in a new process, before a main screen has built the agent.
        GreedyGamesHandler::class.java.getField("mGreedyGameAgent").set(null, null)
        GreedyGamesHandler.isGreedyGameAgentInitialised = false
        val controller = Robolectric.buildActivity(WebViewMain::class.java, intent).setup()
        // With no agent, the page keeps a message with what 0 pending on its handler. destroy must
        // remove that message, so nothing runs after the page has ended.
        assertTrue(controller.get().handler.hasMessages(0))
        controller.destroy()
        assertFalse(controller.get().handler.hasMessages(0))
    }

    @Test
    fun shareSendsTheTitlePromoAndAppLink() {
        val page = matchPage()
        shadowOf(page).clickMenuItem(R.id.menu_share_social)
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the action bar title in asterisks, a blank line, the promo sentence,
        // another blank line, then APP_LINK.
        assertEquals("*India vs Australia*\n\nGet the Fantasy Cricket Prediction and Expert team for Dream11 by Downloading the App\n\n"
                + GlobalData().APP_LINK, shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
