/*
 * Helpers shared by the tests. The main looper runs tasks the app posts only when a test idles it
 * here. Background work, such as HTTP requests and stub threads, needs real waiting between idles.
 */
package com.privera.khmeretv

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import com.privera.khmeretv.activity.MainActivity
import com.privera.khmeretv.app.AppData
import org.junit.Assert.assertEquals
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ApiServer
import java.io.File
import java.time.Duration

// Idles the main looper until the condition holds.
fun waitFor(condition: () -> Boolean) {
    // Up to 500 rounds of 20 ms give background threads about 10 s before the wait fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

// Waits for an error dialog and checks its message.
fun assertDialog(messageId: Int) {
    waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
    val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message
    assertEquals(RuntimeEnvironment.getApplication().getString(messageId), message)
}

/**
 * Port 0 picks a free port, and apiUrl is rewritten to it so that the app under test calls this
 * server.
 */
fun startApi(port: Int = 0) = ApiServer(port, File("stubs/start-data.json").readText())
    .also { AppData.apiUrl = "http://localhost:${it.port}/api?app=khmeretv" }

// The launcher screen, once it lists the channels.
fun openMain(): ListView {
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    val list = activity.findViewById<ListView>(R.id.lstTv)
    waitFor { list.adapter != null }
    return list
}
