/*
 * Acts as the main screen. It starts both ad setups, then shows a tabbed ViewPager with one
 * FragmentNewsList page per category, and offers menu items that open external links or share the
 * app. Page count and tab titles live in the companion object, where ViewPagerAdapter reads them.
 * Each menu branch starts an activity, and the selection result is always left to the superclass.
 */
package com.nortarel.nwgfantasyprediction1

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.google.android.gms.ads.MobileAds
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData
import com.nortarel.nwgfantasyprediction1.Utility.Utils

class MainActivity : GreedyGamesHandler() {

    companion object {
        val objUtils = Utils()
        val objGlobalData = GlobalData()
        /**
         * Taken once from the category list; ViewPagerAdapter returns it as the page count and
         * indexes arr_title by position, so it must not exceed that list's size.
         */
        var COUNT = objGlobalData.arrayCategoryList.size
        val arr_title = objGlobalData.arrayCategoryList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs after setContentView, and the GreedyGame refresh timer later works through the
        // agent set up here.
        initAds()

        Log.d("AD TEST",Unit.toString())

        supportActionBar?.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_gradient))
        supportActionBar?.elevation = 0F

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000")


        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // Fixed mode lays out all tabs across the width at once instead of scrolling.
        tabLayout.tabMode = TabLayout.MODE_FIXED


        // Without a pager in the layout, no pages or tabs are set up.
        if (viewPager != null) {

            tabLayout.setupWithViewPager(viewPager)
            // TabLayout names its tabs through this adapter's getPageTitle.
            this.supportFragmentManager.let { viewPager.adapter = ViewPagerAdapter(it) }
        }


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.menu_telegram -> startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse(WebViewMain.objGlobalData.URL_TELEGRAM))
            )
            R.id.menu_rate_us -> startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse(WebViewMain.objGlobalData.APP_LINK))
            )

            // Sends plain text with a subject, and the chooser lets the user pick the target app
            // each time.
            R.id.menu_share -> {
                Toast.makeText(this,"Please Wait...",Toast.LENGTH_SHORT).show()
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND

                shareIntent.type = "text/plain"

                // The share text ends with the link from APP_LINK.
                val url = "My Perfect 11 is the best App to create your own expert team for FantasyCricket Games like Dream11, Myteam11, Half11, and Halaplay etc. \n\n*Download the App now and start Winning \uD83D\uDC93\uD83D\uDC93\uD83D\uDC93*\n\n" + WebViewMain.objGlobalData.APP_LINK
                val subject = "My Perfect 11"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                shareIntent.putExtra(Intent.EXTRA_TEXT, url)
                startActivity(Intent.createChooser(shareIntent, "Share App"))

            }

            R.id.menu_check_update -> startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(WebViewMain.objGlobalData.APP_LINK)))
        }

        return super.onOptionsItemSelected(item)
    }
}
