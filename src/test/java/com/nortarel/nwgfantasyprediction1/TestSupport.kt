/*
 * Shared setup for the tests. TestServer owns a WebServer on a loopback port and publishes its URL
 * as the BASE_URL system property. AppTest touches TestServer before each test, so this happens
 * before the app reads the property. startMain, waitFor, page and list drive MainActivity until it
 * is ready to be checked. Tests that need other data swap the server through serving, which always
 * puts the default data back.
 */
package com.nortarel.nwgfantasyprediction1

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.WebServer
import java.io.File
import java.time.Duration

/** The web server's stand-in on 127.0.0.1; BASE_URL points at it before GlobalData is first built. */
object TestServer {
    private val matches = File("stubs/data/matches.json")
    /**
     * Port 0 lets the system choose a free port, and later servers reuse that port so baseUrl
     * stays valid.
     */
    var server = WebServer(0, matches)
    val baseUrl = "http://127.0.0.1:${server.port}/my-perfect-11/"

    init {
        // Kotlin runs this after the property initialisers, so the port in baseUrl is already
        // known when it is published.
        System.setProperty("BASE_URL", baseUrl)
    }

    /** Serves another data file, or with null nothing, on the same port while [block] runs. */
    fun serving(data: File?, block: () -> Unit) {
        server.stop()
        // With null, the stopped server stays in place, so nothing listens on the port while block
        // runs.
        if (data != null) server = WebServer(server.port, data)
        try {
            block()
        } finally {
            server.stop()
            // The default data comes back even when block throws.
            server = WebServer(server.port, matches)
        }
    }
}

/** Every test points BASE_URL at the server before the app builds its first GlobalData. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun pointAtServer() {
        // Reading a property forces TestServer's initialisation, which sets BASE_URL before the
        // test builds any activity.
        TestServer.baseUrl
    }
}

/** Starts the launcher as Android does, with the Picasso provider that the manifest declares. */
fun startMain(): MainActivity {
    Robolectric.buildContentProvider(PicassoProvider::class.java).create()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper in short steps until [done] holds, while OkHttp answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    // Each pass runs 20 ms of looper time and then sleeps 20 ms of real time. After 10 seconds it
    // returns without failing, so callers must assert afterwards.
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The page of tab [index]. */
fun MainActivity.page(index: Int): View =
    supportFragmentManager.fragments.first { it.arguments!!.getInt("index") == index }.view!!

/** The list of tab [index], once its feed's rows are laid out. */
fun MainActivity.list(index: Int): RecyclerView {
    val list = page(index).findViewById<RecyclerView>(R.id.recyclerView_news)
    // Waits for an adapter and at least one laid-out child, so an empty feed makes this wait the
    // full 10 seconds.
    waitFor { list.adapter != null && list.childCount > 0 }
    return list
}
