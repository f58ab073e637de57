/*
 * Holds one list row and, on a tap, opens WebViewMain for the post last bound to it, passing a
 * page URL built from the post id and a title made from the two team names. The adapter sets
 * topnews while binding, and the listener reads it only at click time, so it always uses the row's
 * current post.
 */
package com.nortarel.hnh_hindinewshub.Adapter

import android.content.Intent
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.view.View

import com.nortarel.nwgfantasyprediction1.PostData
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData
import com.nortarel.nwgfantasyprediction1.WebViewMain

class CustomViewHolderTopNews(val customView: View, var topnews: PostData? = null) : RecyclerView.ViewHolder(customView) {

   companion object {
       val WEBVIEWURL: String = "WEBVIEWURL"
       val WEBVIEWTITLE: String = "WEBVIEWTITLE"
       val MATCHCONTENT : String = "MATCHCONTENT"
       val objGlobalData : GlobalData =  GlobalData()
   }

    /** The countdown last started for this holder's row. */
    var countDownTimer: CountDownTimer? = null

    init {

        customView.setOnClickListener {

            val intent = Intent(customView.context, WebViewMain::class.java)

            // The id is appended as an id query parameter to URL_CONTENT; if topnews is still
            // null, Kotlin's nullable string concatenation puts the text "null" into both extras.
            intent.putExtra(WEBVIEWURL, objGlobalData.URL_CONTENT + "?id=" + topnews?.post_id)
            intent.putExtra(WEBVIEWTITLE, topnews?.team_1_name + " vs " + topnews?.team_2_name)
            customView.context.startActivity(intent)

        }


    }


}
