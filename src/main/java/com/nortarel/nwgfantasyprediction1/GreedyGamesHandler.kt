/*
 * Serves as a base activity that sets up the GreedyGame ad agent and keeps its campaigns
 * refreshed. initAds builds the agent and stores it in the companion, so every subclass such as
 * MainActivity shares it, together with a single listener. Whatever campaign outcome the agent
 * reports, the listener forwards it to an optional receiver, marks the agent as initialised and
 * starts one shared countdown that refreshes events every 70 seconds.
 */
package com.nortarel.nwgfantasyprediction1

import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.greedygame.android.agent.GreedyGameAgent
import com.greedygame.android.core.campaign.CampaignStateListener

/**
 * Log tag of GreedyGamesHandler and its ad agent upkeep.
 */
const val TAG = "GG-SAMPLE"

open class GreedyGamesHandler : AppCompatActivity() {

    companion object {
        lateinit var mGreedyGameAgent: GreedyGameAgent
        var isGreedyGameAgentInitialised : Boolean = false
        private var mRefreshTimer: CountDownTimer? = null
        val mBaseCampaignStateListener = BaseCampaignListener()

         /**
          * Only the first call creates and starts the timer; later calls leave the running one
          * untouched.
          */
         private fun startRefreshTimer() {
            if (mRefreshTimer == null)
                mRefreshTimer = object : CountDownTimer(70000, 1000) {

                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        Log.d(TAG, "Countdown timer complete. Refreshing and Reloading")
                        mGreedyGameAgent.startEventRefresh()

                        // Restarting from onFinish makes the 70-second countdown repeat without
                        // end.
                        start()
                    }
                }.start()
        }

         open class BaseCampaignListener : CampaignStateListener {
            /**
             * Optional listener that receives each callback, for code that wants to react to
             * campaign state.
             */
            var receiver: CampaignStateListener? = null

            override fun onUnavailable() {


                startRefreshTimer()

                receiver?.onUnavailable()
                // The flag is set on error too, so it means only that the agent has answered.
                isGreedyGameAgentInitialised = true




            }

            override fun onAvailable(message : String?) {
                receiver?.onAvailable(message)
                startRefreshTimer()
                isGreedyGameAgentInitialised = true

            }

            override fun onError(message : String?) {
                receiver?.onError(message)
                startRefreshTimer()
                isGreedyGameAgentInitialised = true



            }
        }

    }


    fun initAds() {
        Log.d(TAG,"ad initaling")
        // The agent is assigned before init() because the listener's timer later reaches it
        // through this lateinit field.
        mGreedyGameAgent = GreedyGameAgent.Builder(this)
            .setGameId("YOUR_GREEDYGAME_GAME_ID") // GameId provides the agent your game identifier.
            .addUnitList(listOf("float-4410", "float-4411"))
            .enableAdmob(true)
            .withAgentListener(mBaseCampaignStateListener)
            .build()
        mGreedyGameAgent.init()
        Log.d(TAG,"done")

    }




}
