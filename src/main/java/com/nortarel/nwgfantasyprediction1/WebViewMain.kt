/*
 * Shows a web page chosen on the previous screen in a WebView, together with a GreedyGame ad image
 * refreshed on a timer and a share entry in the menu. onCreate reads the URL and title from intent
 * extras and stores the title in the companion for the share handler. It then sets up a WebView
 * client that keeps links on one host inside the view and hands all others to the system. The ad
 * refresh Runnable is posted on this activity's Handler, and onDestroy clears that Handler's queue
 * to stop it.
 */
package com.nortarel.nwgfantasyprediction1

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.gms.ads.AdView
import com.greedygame.android.agent.GreedyGameAgent
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.nortarel.hnh_hindinewshub.Adapter.CustomViewHolderTopNews
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData

import java.io.File

class WebViewMain : GreedyGamesHandler() {
    /**
     * Constructed with the activity on the main thread, so posted Runnables run on the UI thread,
     * where the ad image's views may be touched.
     */
    var handler: Handler = Handler()
    /**
     * The same unit ID must be used both to load the image and for showUII, so that a click opens
     * the ad that was shown.
     */
    internal val AD_UNIT_FLOAT_4411 = "float-4411"
    lateinit var mAdView: AdView
    companion object {
        /**
         * A companion value shared by every instance, so it holds the title of the most recently
         * created WebViewMain. onOptionsItemSelected reads it for the share text.
         */
        var post_title: String = ""
        val objGlobalData = GlobalData()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView
        //getting the _webViewURL from previous page
         val _webViewURL = intent.getStringExtra(CustomViewHolderTopNews.WEBVIEWURL)
        // Both extras are expected from the opening screen. The title labels the action bar and
        // also feeds the share text through post_title.
        val _webViewTitle = intent.getStringExtra(CustomViewHolderTopNews.WEBVIEWTITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = _webViewTitle
        post_title = _webViewTitle
        //set contentview [activity_weview.xml]
        setContentView(R.layout.activity_weview)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.loadUrl(_webViewURL)
        webView.webViewClient = object : WebViewClient() {
            // Runs after each page load, including links reloaded in place below, and hides the
            // spinner that shouldOverrideUrlLoading shows.
            override fun onPageFinished(view: WebView?, url: String?) {
                //hide loading image
                findViewById<ProgressBar>(R.id.progressBarWebview).visibility = View.GONE

            }
            // Both branches return true, so the WebView itself never follows a link. Any URL
            // containing the checked host string anywhere is reloaded here with the spinner shown.
            // Every other URL opens in an external app through ACTION_VIEW.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.contains("tutorialvilla.com")) {
                    //show loading image
                    findViewById<ProgressBar>(R.id.progressBarWebview).visibility = View.VISIBLE
                    view!!.loadUrl(url)
                } else { // otherwise let the OS handle it
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(i)
                }
                return true
            }
        }
        // Skipped until the shared agent reports that it is initialised. Later runs of the refresh
        // Runnable retry the same load.
        if (GreedyGamesHandler.isGreedyGameAgentInitialised) {
            val adImage = findViewById<ImageView>(R.id.placeGreedyGamead)
            adImage.loadAdImage(AD_UNIT_FLOAT_4411, GreedyGamesHandler.mGreedyGameAgent, this)
            adImage.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?){
                    GreedyGamesHandler.mGreedyGameAgent.showUII(AD_UNIT_FLOAT_4411);
                }
            })
        }
        // refreshes the ad image and re-schedules itself
        val r = object : Runnable {
            override fun run() {
                // Before the agent is initialised a run only re-schedules itself.
                if (GreedyGamesHandler.isGreedyGameAgentInitialised) {
                    val adImage = findViewById<ImageView>(R.id.placeGreedyGamead)
                    adImage.loadAdImage(AD_UNIT_FLOAT_4411, GreedyGamesHandler.mGreedyGameAgent, this@WebViewMain)
                    adImage.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            GreedyGamesHandler.mGreedyGameAgent.showUII(AD_UNIT_FLOAT_4411)
                        }
                    })
                }
                handler.postDelayed(this, 800000)
            }

        }
        // The first refresh runs immediately, and each run then re-posts itself on the handler
        // every 800000 ms (800 s, about 13 min 20 s) until onDestroy removes it. The Runnable holds
        // this activity through its findViewById calls.
        r.run()
    }
    override fun onDestroy() {
        // Passing null removes every pending callback and message. This stops the self-reposting
        // refresh, so it cannot reach the views of this destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * Visibility is first set from whether a campaign is available. It is then forced to GONE if
     * the agent gives an empty path for the unit. An empty unitId skips loading and keeps the
     * campaign-based visibility.
     */
    fun ImageView.loadAdImage(unitId: String, greedyGameAgent: GreedyGameAgent, context: Context) {
        if(!mGreedyGameAgent.isCampaignAvailable)
            this.visibility = View.GONE
        else
            this.visibility = View.VISIBLE
        if (unitId.isNotEmpty()) {
            val adPath = greedyGameAgent.getPath(unitId)
            if(adPath.isNotEmpty()) {
                val file = File(adPath)
                // The two memory policies bypass Picasso's memory cache on both read and write.
                // Each refresh therefore decodes the file again, and a changed file at the same
                // path shows up instead of a cached bitmap.
                Picasso.get().load(file)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(this)
            }else{
                this.visibility = View.GONE
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_web_view_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the share item is handled here; every other item, including a null one, goes
        // straight to the superclass.
        when(item?.itemId){
            R.id.menu_share_social -> {
                Toast.makeText(this, "Please Wait...", Toast.LENGTH_SHORT).show()
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                // The text starts with the post title wrapped in asterisks, for example "*Match
                // Preview*", followed by a fixed promotion line and then APP_LINK.
                var shareData = "*" + post_title + "*" + "\n\nGet the Fantasy Cricket Prediction and Expert team for Dream11 by Downloading the App\n\n" + objGlobalData.APP_LINK
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Perfect 11")
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareData)
                startActivity(Intent.createChooser(sendIntent,"Share App"))
            }
        }
        return super.onOptionsItemSelected(item)
    }
   override fun onSupportNavigateUp(): Boolean {
       // finish() returns to whatever screen lies beneath in the back stack rather than to a
       // declared parent activity.
       finish() //close activity on up navigation
       return true
   }
}
