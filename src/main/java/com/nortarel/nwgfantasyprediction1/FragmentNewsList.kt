/*
 * Shows one page of the match list. When its activity is created, the fragment reads its "index"
 * argument, sets a vertical list layout and requests either the completed or the upcoming match
 * feed with OkHttp. The reply arrives on a background thread and is parsed by Gson into NewsList.
 * It is then handed to the UI thread, where the spinner is hidden and either TopNewsAdapter fills
 * the RecyclerView or the no-match text and image appear. A failed request hides the spinner and
 * shows a toast instead.
 */
package com.nortarel.nwgfantasyprediction1

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.gson.GsonBuilder
import com.nortarel.hnh_hindinewshub.Adapter.TopNewsAdapter
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FragmentNewsList : Fragment() {

    val TAG : String = "FragmentOne"
    companion object{
        /**
         * Shared by every instance of this fragment and supplies both feed URLs.
         */
        val objGlobalData  = GlobalData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Called on a throwaway instance, as ViewPagerAdapter does; the returned fragment keeps its
     * index in arguments, which the fragment manager restores when it recreates the page.
     */
    fun newInstance(index: Int): FragmentNewsList {
        val f = FragmentNewsList()
        // Supply index input as an argument.
        val args = Bundle()
        args.putInt("index", index)
        f.arguments = args

        return f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_news,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG,"onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        // Without arguments, index is null and fetchJsonTopNews picks the upcoming-match URL, just
        // as it does for the default 0.
        val index = arguments?.getInt("index",0)
        loadTopNews(index)

    }

    fun loadTopNews(pageNumber: Int?) {
        // view!! throws unless onCreateView has already returned a view, which holds once
        // onActivityCreated runs.
        view!!.findViewById<RecyclerView>(R.id.recyclerView_news).layoutManager = LinearLayoutManager(this.context)
        fetchJsonTopNews(pageNumber)
    }


    fun fetchJsonTopNews(pageNumber: Int?) {
        Log.d(TAG, "Fetching Json")

        // Takes whole seconds, multiplies by ten and subtracts 16, so the check value changes
        // every second; for example, 5,000 ms gives 5 s, then 50, then 34.
        val timStamp = (System.currentTimeMillis() / 1000) * 10 - 16

        // Page 1 lists completed matches, every other page the upcoming ones
        val URL = if(pageNumber!=null && pageNumber == 1) objGlobalData.URL_COMPLETED_MATCH else objGlobalData.URL_UPCOMING_MATCH
        // With the example above this yields URL?check=34, which relies on the URL constant
        // carrying no query string of its own.
        val final_url : String = "$URL?check="+timStamp.toString()
        val request = Request.Builder().url(final_url).build()
        Log.d(TAG,final_url)


        val client = OkHttpClient()
        // enqueue runs the call on OkHttp's worker threads, so both callbacks post their view
        // changes to the UI thread.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call?, e: IOException?) {
                // No reply at all: the spinner stops and the user is asked to try again.
                val activity = activity ?: return
                activity.runOnUiThread {
                    view?.findViewById<ProgressBar>(R.id.progressBar_fragment_news)?.visibility = View.GONE
                    Toast.makeText(activity, "Please refresh again", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call?, response: Response?) {
                // A null response leaves body null, Gson then returns null, and reading post_data
                // inside the UI block throws into its catch.
                val body = response?.body()?.string()
                val gson = GsonBuilder().create()
                try {
                    val newsFeed = gson.fromJson(body, NewsList::class.java)
                    // If the fragment is detached, activity is null and the parsed result is
                    // dropped.
                    activity?.runOnUiThread {
                        try {
                            val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar_fragment_news)
                            progressBar.visibility = View.GONE

                            // Gson sets fields without Kotlin's null checks, so a reply lacking
                            // post_data arrives here as null despite the non-null type.
                            if (newsFeed.post_data != null) {
                                view!!.findViewById<RecyclerView>(R.id.recyclerView_news).adapter = TopNewsAdapter(newsFeed,R.layout.row_news)
                            } else {
                                view!!.findViewById<TextView>(R.id.textViewNoMatchFound).visibility = View.VISIBLE
                                view!!.findViewById<ImageView>(R.id.imageViewNoMatchFound).visibility = View.VISIBLE
                            }
                        } catch (ex: Exception) {
                            Toast.makeText(context, "Please refresh again", Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (ex: Exception) {
                    // Parse errors are only logged, and the spinner stays visible.
                    Log.d("SSDD", ex.message)
                }

            }
        })
    }


}
