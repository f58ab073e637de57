/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is reported to a server
 * with a blocking OkHttp GET. Each non-null incoming message becomes a system notification.
 * onMessageReceived gets the NotificationManager, creates the channel on Android 8.0 and later,
 * and then builds a notification from the message's "title" and "message" data entries that opens
 * MainActivity when tapped. The server URL and check value come from the companion's shared
 * GlobalData and Utils objects.
 */
package com.nortarel.nwgfantasyprediction1.Firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nortarel.nwgfantasyprediction1.MainActivity
import com.nortarel.nwgfantasyprediction1.R
import com.nortarel.nwgfantasyprediction1.Utility.GlobalData
import com.nortarel.nwgfantasyprediction1.Utility.Utils

import java.io.IOException
import java.util.Random

import okhttp3.OkHttpClient
import okhttp3.Request

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "MyFirebaseToken"
    /**
     * Used both when creating the channel and when building each notification. On 8.0 and later
     * the two must match, or the system has no channel to post the notification to.
     */
    private val ADMIN_CHANNEL_ID = "Android4Dev"
    /**
     * Assigned in onMessageReceived before setupNotificationChannels reads it, so that method must
     * not run before this is set.
     */
    private lateinit var notificationManager: NotificationManager
    companion object {
        var objGlobalData = GlobalData()
        var objUtils = Utils()
    }

    /**
     * A null token is ignored; otherwise it is sent at once, blocking on the thread that delivers
     * this callback.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        if (token != null) {
            sendRegistrationToServer(token)
        }
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage != null) {
            notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //if we are running android 8.0 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists only updates its name and
                // description, so repeating this for every message leaves earlier settings in
                // place.
                setupNotificationChannels()
            }
            // IDs fall in 0..59999, so most messages get their own notification. If an ID repeats,
            // the newer notification replaces the one already shown with that ID.
            val notificationId = Random().nextInt(60000)
            var defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // A missing "title" or "message" key gives null, which leaves that text out of the
            // notification.
            val notificationBuilder:NotificationCompat.Builder = NotificationCompat.Builder(this,(ADMIN_CHANNEL_ID))
                .setSmallIcon(R.drawable.my_perfet_logo)
                .setContentTitle(remoteMessage.data["title"])
                .setContentText(remoteMessage.data["message"])
                .setAutoCancel(true)
                .setSound(defaultSound)
            val intent = Intent(this, MainActivity::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, which is updated rather than duplicated. The intent has no extras, so
            // each tap just opens MainActivity.
            val resultPendingIntent = PendingIntent.getActivity(this, 0  /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(resultPendingIntent)
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }
    private fun sendRegistrationToServer(token: String) {
        val client = OkHttpClient()
        // Built by plain concatenation; for example, token "abc" gives URL_INSERT_TOKEN followed
        // by "?check=", the check value, and "&Token=abc".
        val url =  objGlobalData.URL_INSERT_TOKEN + "?check=" + objUtils.getSecureURLToken() + "&Token=" + token
        val request: Request = Request.Builder()
            .url(url)
            .build()
        // execute() blocks until the server responds. A network failure is logged and the token is
        // not sent; the response is closed unread.
        try {
            client.newCall(request).execute().close()
        } catch (e: IOException) {
            Log.d(TAG, "Token not sent: " + e.message)
        }
    }
    /**
     * Called only under the SDK_INT check, because NotificationChannel exists only from 8.0 on. On
     * those versions the channel's IMPORTANCE_LOW, not the builder's setSound, decides whether a
     * sound plays, and low importance makes no sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun setupNotificationChannels() {
        val adminChannelName = getString(R.string.notifications_admin_channel_name)
        val adminChannelDescription = getString(R.string.notifications_admin_channel_description)
        val adminChannel = NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW)
        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.RED
        adminChannel.enableVibration(true)
        notificationManager.createNotificationChannel(adminChannel)
    }
}
