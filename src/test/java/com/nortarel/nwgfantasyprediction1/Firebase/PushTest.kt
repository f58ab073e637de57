/*
 * Checks MyFirebaseMessagingService by starting it under Robolectric with messaging intents. The
 * service's base class handles each intent on its own worker thread, so every test polls with
 * waitFor before it asserts. The first test turns a message into a notification and inspects its
 * text, icon, channel and tap target. The second checks that only a non-null token is posted to
 * TestServer. The third points the server at nothing and watches for uncaught exceptions.
 */
package com.nortarel.nwgfantasyprediction1.Firebase

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.nortarel.nwgfantasyprediction1.AppTest
import com.nortarel.nwgfantasyprediction1.MainActivity
import com.nortarel.nwgfantasyprediction1.R
import com.nortarel.nwgfantasyprediction1.TestServer
import com.nortarel.nwgfantasyprediction1.Utility.Utils
import com.nortarel.nwgfantasyprediction1.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class PushTest : AppTest() {
    /**
     * Builds and creates the service with the intent, then calls onStartCommand with flags 0 and
     * start id 1. The work may finish after this returns, so callers must wait for its effect.
     */
    private fun deliver(intent: Intent) {
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aMessageBecomesANotificationThatOpensMainActivity() {
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Toss").putExtra("message", "India bat first"))
        val context = RuntimeEnvironment.getApplication()
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notifications)
        waitFor { manager.allNotifications.isNotEmpty() }
        val notification = manager.allNotifications.single()
        assertEquals("Toss", shadowOf(notification).contentTitle)
        assertEquals("India bat first", shadowOf(notification).contentText)
        assertEquals(R.drawable.my_perfet_logo, notification.smallIcon.resId)
        val channel = notifications.getNotificationChannel(notification.channelId)
        assertEquals("Android4Dev", channel.id)
        assertEquals(context.getString(R.string.notifications_admin_channel_name), channel.name)
        assertEquals(context.getString(R.string.notifications_admin_channel_description), channel.description)
        // Tapping the notification must open MainActivity, so its PendingIntent's saved intent has
        // to name that class.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aNewTokenIsRegisteredAndANullOneIsNot() {
        // The secure token is read before and after the deliveries, and the query may carry either
        // value. This way the check holds even if getSecureURLToken gives a different value when
        // the request is built.
        val before = Utils().getSecureURLToken()
        // This intent has no token extra, so the service gets onNewToken(null). Only the next
        // delivery should reach the server, which the size of 1 below checks.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN"))
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))
        val requests = TestServer.server.tokenRequests
        waitFor { requests.isNotEmpty() }
        val sent = setOf(before, Utils().getSecureURLToken()).map { "check=$it&Token=token-1" }
        assertEquals(1, requests.size)
        assertTrue(requests.single() in sent)
    }

    @Test
    fun anUnreachableServerLeavesTheTokenUnsentWithoutACrash() {
        // Uncaught exceptions from any thread, the service's worker included, are collected here
        // instead of ending the run. The previous handler is put back in finally.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            TestServer.serving(null) {
                deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"))
                // Stops waiting at the first crash or the first entry logged under
                // MyFirebaseToken. If neither comes, waitFor gives up after 10 seconds and the
                // empty list below still passes.
                waitFor { crashes.isNotEmpty() || ShadowLog.getLogsForTag("MyFirebaseToken").isNotEmpty() }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
