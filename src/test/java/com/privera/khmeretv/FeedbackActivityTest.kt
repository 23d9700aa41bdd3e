/*
 * Sends feedback through FeedbackActivity to a local ApiServer, then checks what the server
 * received, the swap between send button and spinner, and the toast. It also checks the refusals
 * for no network and blank text, and the recovery from an unreachable server.
 */
package com.privera.khmeretv

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.privera.khmeretv.activity.FeedbackActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * Built in a field initialiser, so every test method gets a fresh activity, because JUnit
     * creates a new instance per test.
     */
    private val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    private val btnSend = activity.findViewById<View>(R.id.btnSend)
    private val pgrSending = activity.findViewById<View>(R.id.pgrSending)

    private fun send(name: String, feedback: String) {
        activity.findViewById<EditText>(R.id.etxtName).setText(name)
        activity.findViewById<EditText>(R.id.etxtFeedback).setText(feedback)
        btnSend.performClick()
    }

    @Test
    fun sendsFeedbackToApi() {
        val api = startApi()
        // The surrounding spaces must be trimmed, and the & and Khmer letters must survive URL
        // encoding. The stored text is the name, " - " and the feedback.
        send("Dara", " Good & fast, អរគុណ ")
        assertEquals(View.GONE, btnSend.visibility)
        assertEquals(View.VISIBLE, pgrSending.visibility)
        waitFor { activity.isFinishing }
        api.stop()
        assertEquals(listOf("Dara - Good & fast, អរគុណ"), api.feedback)
        assertEquals(activity.getString(R.string.msg_feedback_has_been_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusesBadInputAndRecoversFromFailedSend() {
        val api = startApi()
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        connectivity.setDefaultNetworkActive(false)
        send("", "Hello")
        assertDialog(R.string.msg_no_internet)
        connectivity.setDefaultNetworkActive(true)
        send("Dara", "   ")
        assertDialog(R.string.msg_pls_input_feedback)
        // Neither refused send reached the server. Stopping it now makes the third send fail at
        // the network, and that failure must bring the button back and hide the spinner.
        api.stop()
        assertEquals(emptyList<String>(), api.feedback)

        send("", "Hello")
        waitFor { btnSend.visibility == View.VISIBLE }
        assertEquals(View.GONE, pgrSending.visibility)
        assertDialog(R.string.msg_no_internet)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
