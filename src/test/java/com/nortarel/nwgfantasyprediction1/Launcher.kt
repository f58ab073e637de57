/*
 * Opens the main screen through startMain and prints the action bar title and the tab labels. For
 * each laid-out row of the first tab's list, it prints either the ad row's visibility or six text
 * fields joined by bars. main runs it through JUnitCore.
 */
package com.nortarel.nwgfantasyprediction1

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric, its host here, against the web server's stand-in, and prints
 * what the main screen shows. It does only the host's part and asserts nothing; the tests don't run it.
 */
class Launcher : AppTest() {
    @Test
    fun launch() {
        val main = startMain()
        println("Action bar: " + main.supportActionBar!!.title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        val list = main.list(0)
        for (position in 0 until list.adapter!!.itemCount) {
            // Rows that are not laid out have no view holder and are skipped, so only on-screen
            // rows are printed.
            val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            val ad = row.findViewById<View>(R.id.placeImage)
            // A row holding placeImage is the ad row. Every other row is expected to have all six
            // text views.
            println("Row $position: " + if (ad != null) "ad float-4410, " + (if (ad.visibility == View.VISIBLE) "shown" else "hidden") else
                listOf(R.id.textView_series_name, R.id.textView_team1, R.id.textView_team2, R.id.textView_author, R.id.textView_date,
                    R.id.textView_timer).joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit status is 0 only when launch passed; each failure's trace is printed first.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
