/*
 * Opens MainActivity against a local ApiServer serving stubs/start-data.json. It checks the listed
 * names, the stored event, the player and feedback intents, and the alert shown when the server is
 * down.
 */
package com.privera.khmeretv

import com.privera.khmeretv.activity.*
import com.privera.khmeretv.app.AppData
import com.privera.khmeretv.model.Tv
import com.privera.khmeretv.utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun listsChannelsAndOpensPlayerAndFeedback() {
        val api = startApi()
        val list = openMain()
        // The server can stop here, because the list only appears after the reply has arrived.
        api.stop()
        assertEquals(listOf("CTN", "Bayon TV", "TVK"), (0 until list.count).map { list.getItemAtPosition(it) })
        assertEquals(3600L, AppData.event!!.displayInterval)

        val activity = list.context as MainActivity
        shadowOf(list).performItemClick(1)
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals("Bayon TV", Utils.gson.fromJson(player.getStringExtra("__item"), Tv::class.java).name)
        activity.findViewById<android.view.View>(R.id.btnFeedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun showsErrorWhenApiDoesNotAnswer() {
        // Starting the server and stopping it at once points apiUrl at a port nobody listens on,
        // so the request fails.
        startApi().stop()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertDialog(R.string.msg_no_internet)
    }
}
