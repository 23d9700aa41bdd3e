/*
 * Drives EventActivity under Robolectric, placing the event in AppData before create because the
 * activity reads it from there. The first test checks the countdown, the snowfall view and that
 * the image opens its link, and that Back does nothing until the countdown ends. The second checks
 * that a plain event has no snow and no clickable image, and that its close button works once its
 * single second is over.
 */
package com.privera.khmeretv

import android.content.Intent
import android.view.View
import android.widget.*
import com.privera.khmeretv.activity.EventActivity
import com.privera.khmeretv.app.AppData
import com.privera.khmeretv.model.Event
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventActivityTest {
    /**
     * A file: URL, which the image view can load without a network.
     */
    private val image = File("src/main/res/drawable/ic_close.png").toURI().toString()

    private fun create(event: Event) = Robolectric.buildActivity(EventActivity::class.java).also { AppData.event = event }.create()

    @Test
    fun showsEventAndClosesOnBackAfterCountdown() {
        val controller = create(Event(image, "https://example.com/", true, 3, 60))
        val activity = controller.get()
        val duration = activity.findViewById<TextView>(R.id.txtDuration)
        // Runs the main looper so the first countdown value is shown; "3" equals displayDuration.
        idleFor(0)
        assertEquals("3", duration.text.toString())
        controller.start().resume().visible()
        val imgEvent = activity.findViewById<ImageView>(R.id.imgEvent)
        waitFor { imgEvent.drawable != null }
        assertNotNull(activity.findViewById(R.id.vwSnowfall))
        imgEvent.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.com/", link.dataString)

        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // 3000 ms equals the 3-second duration, after which the countdown is hidden and Back is
        // accepted.
        idleFor(3000)
        assertEquals(View.GONE, duration.visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun plainEventHasNoSnowNorLinkAndCloseButtonCloses() {
        val activity = create(Event(image, null, false, 1, 60)).get()
        assertNull(activity.findViewById(R.id.vwSnowfall))
        assertFalse(activity.findViewById<View>(R.id.imgEvent).isClickable)
        val close = activity.findViewById<View>(R.id.imgClose)
        assertEquals(View.GONE, close.visibility)
        idleFor(1000)
        close.performClick()
        assertTrue(activity.isFinishing)
    }
}
