/*
 * Binds match posts into a RecyclerView and inserts one ad row at adapter position 2, so
 * getItemCount, getItemViewType and the post index in onBindViewHolder must all apply the same
 * one-row shift. Post rows fill text and images, give their PostData to the holder for its tap
 * handler, and run a per-holder countdown to the match start. The ad row loads a GreedyGame image
 * through loadAdImage on the adapter's single Handler and keeps refreshing it on a timer.
 */
package com.nortarel.hnh_hindinewshub.Adapter

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdView
import com.greedygame.android.agent.GreedyGameAgent
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.nortarel.nwgfantasyprediction1.GreedyGamesHandler
import com.nortarel.nwgfantasyprediction1.NewsList
import com.nortarel.nwgfantasyprediction1.R
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Lists posts from topNewsList; position 2 always gets the ad row, and the posts from the third
 * on move down one row.
 */
class TopNewsAdapter(private val topNewsList: NewsList,val layout_row:Int): RecyclerView.Adapter<CustomViewHolderTopNews>() {

    companion object {
        val objGlobalData : GlobalData =  GlobalData()
    }
    lateinit var  mAdView : AdView
    val AD_UNIT_FLOAT_4410="float-4410"

    /**
     * A single Handler serves the whole adapter, so clearing it during an ad-row bind drops every
     * ad load queued by earlier binds.
     */
    var handler: Handler = Handler()
    var delay = 1000 //milliseconds

    /**
     * viewType 1 inflates the caller's layout_row and any other value inflates the ad layout. Both
     * use the same holder class, so an ad holder's topnews stays null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolderTopNews {

        if(viewType ==1){
            val cellForRow = LayoutInflater.from(parent.context)
                                            .inflate(layout_row, parent, false)
            return CustomViewHolderTopNews(cellForRow)
        }
        else{
            val cellForRow = LayoutInflater.from(parent.context).inflate(R.layout.row_greedy_games_first, parent, false)
            return CustomViewHolderTopNews(cellForRow)
        }

    }


    override fun getItemViewType(position: Int): Int {

        if (position== 2)
            return 2
        else
           return 1
    }

    override fun getItemCount(): Int {

        // The ad row takes a slot of its own, so no post is hidden behind it.
        val size = topNewsList.post_data.size
        return if (size > 2) size + 1 else size

    }

    override fun onBindViewHolder(holder: CustomViewHolderTopNews, position: Int) {

        val viewType = getItemViewType(position)

        if (viewType != 1) {

            // A rebound ad row drops the loads queued at its last bind before queueing its own.
            handler.removeCallbacksAndMessages(null)

            // Loads the ad image, makes a tap show the GreedyGame unit, then posts itself again
            // after 800000 ms, so refreshing continues until the handler is next cleared.
            val runnable = object : Runnable {
                override fun run() {

                    Log.d("SSSSSS", "inside")

                    holder.customView.findViewById<ImageView>(R.id.placeImage)
                        .loadAdImage(
                            AD_UNIT_FLOAT_4410,
                            GreedyGamesHandler.mGreedyGameAgent,
                            holder.customView.context
                        )

                    holder.customView.findViewById<ImageView>(R.id.placeImage)
                        .setOnClickListener {

                            GreedyGamesHandler.mGreedyGameAgent.showUII(AD_UNIT_FLOAT_4410)

                        }

                    handler.postDelayed(this, 800000)
                }


            }

            // Runs once directly so the ad is filled at bind time instead of after the first
            // delay.
            runnable.run()


            // A separate one-shot load 3000 ms after binding, with the same image and tap handling
            // as the repeating runnable.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    holder.customView.findViewById<ImageView>(R.id.placeImage)
                        .loadAdImage(
                            AD_UNIT_FLOAT_4410,
                            GreedyGamesHandler.mGreedyGameAgent,
                            holder.customView.context
                        )
                    holder.customView.findViewById<ImageView>(R.id.placeImage)
                        .setOnClickListener {

                            GreedyGamesHandler.mGreedyGameAgent.showUII(AD_UNIT_FLOAT_4410)

                        }
                }

            }, 3000)

        } else {


            // Rows after the ad row are one ahead of their post: with five posts, rows 0, 1, 3, 4
            // and 5 read post_data 0, 1, 2, 3 and 4.
            val top_news_data = topNewsList.post_data[if (position > 2) position - 1 else position]

            holder.customView.findViewById<TextView?>(R.id.textView_series_name)?.text =
                top_news_data.series_name
            holder.customView.findViewById<TextView?>(R.id.textView_team1)?.text =
                top_news_data.team_1_name
            holder.customView.findViewById<TextView?>(R.id.textView_team2)?.text =
                top_news_data.team_2_name
            holder.customView.findViewById<TextView?>(R.id.textView_author)?.text =
                top_news_data.author.name

            val imageview_picasso_team1 =
                holder.customView.findViewById<ImageView>(R.id.imageView_team1)
            Picasso.get().load(top_news_data.team_1_image).into(imageview_picasso_team1)

            val imageview_picasso_team2 =
                holder.customView.findViewById<ImageView>(R.id.imageView_team2)
            Picasso.get().load(top_news_data.team_2_image).into(imageview_picasso_team2)

            val imageview_glide_author =
                holder.customView.findViewById<ImageView>(R.id.imageView_author)
            Glide.with(holder.customView.context).load(top_news_data.author.avatar)
                .apply(RequestOptions.circleCropTransform()).into(imageview_glide_author)

            // The holder's click listener opens the page for this post.
            holder.topnews = top_news_data

            // start_time is parsed as yyyy-MM-dd HH:mm:ss in the device time zone and shown as
            // day, short month and 12-hour time; its epoch millis drive the countdown.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var dateString = top_news_data.start_time
            var ReturnMiliSeconds = 0L
            try {

                val date = sdf.parse(dateString)
                dateString = SimpleDateFormat("d MMM, hh:mm a").format(date)

                ReturnMiliSeconds = date.time

                holder.customView.findViewById<TextView?>(R.id.textView_date)?.text =
                    dateString

            } catch (e: ParseException) {
                // On a parse failure the raw start_time text is shown and ReturnMiliSeconds stays
                // 0, so the countdown below starts from zero and ends at once.
                e.printStackTrace()
                holder.customView.findViewById<TextView?>(R.id.textView_date)?.text = dateString
            }

            // A recycled holder's countdown for its last post stops here.
            holder.countDownTimer?.cancel()
            // Only a match_status of "expired" gets a fixed label and no timer; any other status
            // counts down.
            if (top_news_data.match_status != "expired") {

                val RealTime: Long = Date().time

                // time left until the match starts, never negative
                val timer = (if (ReturnMiliSeconds > RealTime)

                    (ReturnMiliSeconds - RealTime)

                else
                    0)

                holder.countDownTimer = object : CountDownTimer(timer, 1000) {

                    override fun onTick(millisUntilFinished: Long) {

                        val timeString = convertTimetoCountDownTime(millisUntilFinished)

                        holder.customView.findViewById<TextView?>(R.id.textView_timer)?.text =
                            timeString
                    }

                    // Reached when the start time passes, or right away when the timer length is
                    // 0.
                    override fun onFinish() {
                        holder.customView.findViewById<TextView?>(R.id.textView_timer)?.text =
                            "Expired"
                    }
                }.start()

            } else {
                holder.customView.findViewById<TextView?>(R.id.textView_timer)?.text =
                    "EXPIRED"
            }

        }
    }

    /**
     * Splits a span into whole days plus the leftover hours, minutes and seconds, each rounded
     * down; days have no cap. For example, 90061000 ms gives 90061 s, so 1 second, 1501 minutes
     * mod 60 = 1, 25 hours mod 24 = 1 and 1 day, which reads "1D 1H 1M 1s".
     */
    fun convertTimetoCountDownTime(miliseconds:Long):String {

        val second: Long = (miliseconds / 1000) % 60
        val minute: Long = (miliseconds / (1000 * 60)) % 60
        val hour: Long = (miliseconds / (1000 * 60 * 60)) % 24
        val day: Long = (miliseconds / (1000 * 60 * 60 * 24))

        val strDay   =  day.toString() + "D"
        val strHour  =  hour.toString() + "H"
        val strMin   =  minute.toString() + "M"
        val strSec   =  second.toString() + "s"

        return "$strDay $strHour $strMin $strSec"
    }


    /**
     * Shows or hides the view depending on whether mGreedyGameAgent has a campaign, then hides it
     * again if the unit has no image path; with an empty unitId only the campaign check applies.
     */
    fun ImageView.loadAdImage(unitId: String, greedyGameAgent: GreedyGameAgent, context: Context) {
        if(!GreedyGamesHandler.mGreedyGameAgent.isCampaignAvailable()) {
            visibility = View.GONE
        }
        else{
            visibility = View.VISIBLE
        }
        if (unitId.isNotEmpty()) {

            // Here, get the image path, load it into a bitmap and set on the ImageView
            val imagePath = greedyGameAgent.getPath(unitId)
            if (imagePath.isNotEmpty()) {

                val imgFile = File(imagePath)
                // Bypasses Picasso's memory cache for both reading and storing, so each load reads
                // the file again instead of reusing an earlier bitmap.
                Picasso.get().load(imgFile).memoryPolicy(MemoryPolicy.NO_CACHE,  MemoryPolicy.NO_STORE).into(this)
            } else {
                // No image available in the ad unit: hide the ImageView
                visibility = View.GONE
            }
        }
    }
}
