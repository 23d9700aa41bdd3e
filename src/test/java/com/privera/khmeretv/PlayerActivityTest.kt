/*
 * Tests PlayerActivity with the libVLC, ad and image stubs. Each open() puts the channel as JSON
 * into the intent extra and sets AppData.event, then runs setup. Playback is followed through the
 * stub player's state, read by reflection from the private mediaPlayer field, where 3 is Playing
 * and 5 is Stopped. The tests cover lifecycle, controls, rotation, volume and the timed event
 * screen.
 */
package com.privera.khmeretv

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo.*
import android.media.AudioManager
import android.provider.Settings
import android.view.View
import android.widget.*
import com.google.android.gms.ads.AdView
import com.privera.khmeretv.activity.*
import com.privera.khmeretv.app.*
import com.privera.khmeretv.model.*
import com.privera.khmeretv.utility.Utils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.MediaPlayer.ScaleType.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * Any readable file: URL makes the stub player report Playing.
     */
    private val stream = File("pom.xml").toURI().toString()

    /**
     * also runs before setup, so the event is already in place when the activity's lifecycle
     * starts.
     */
    private fun open(url: String = stream, event: Event? = null) = Robolectric.buildActivity(PlayerActivity::class.java,
        Intent().putExtra("__item", Utils.gson.toJson(Tv("CTN", url)))).also { AppData.event = event }.setup()

    private fun PlayerActivity.player() = PlayerActivity::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(this) as MediaPlayer

    private fun PlayerActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun watchesChannelStopsWithScreenAndClosesOnError() {
        val controller = open()
        val activity = controller.get()
        assertEquals("CTN", activity.findViewById<TextView>(R.id.txtTv).text)
        // Playing is posted from a background thread through the main looper, so it has to be
        // polled.
        waitFor { activity.player().playerState == 3 }
        assertEquals(View.INVISIBLE, activity.visibility(R.id.pgrPlayer))
        // Pausing and stopping the screen must stop playback, and restart must start it again.
        controller.pause().stop()
        assertEquals(5, activity.player().playerState)
        controller.restart()
        waitFor { activity.player().playerState == 3 }
        controller.pause().stop().destroy()
        // After destroy, no observer may remain on system settings, and the player, its media and
        // its LibVLC must all be released.
        assertTrue(shadowOf(activity.contentResolver).getContentObservers(Settings.System.CONTENT_URI).isEmpty())
        with(activity.player()) { assertTrue(isReleased && media!!.isReleased && media!!.libVLC.isReleased) }

        // An unreadable URL makes the stub report Error, which must bring up an alert whose OK
        // button closes the screen.
        val failed = open("file:/no/such/stream").get()
        assertDialog(R.string.msg_player_error)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
        assertTrue(failed.isFinishing)
    }

    @Test
    fun controlsToggleHideReloadAndClose() {
        val activity = open().get()
        val video = activity.findViewById<View>(R.id.lytVideo)
        fun controls() = listOf(R.id.txtTv, R.id.imgClose, R.id.lytActions).map { activity.visibility(it) }.distinct()
        assertEquals(listOf(View.VISIBLE), controls())
        // At 9 s the controls are still up, so a tap hides them. After a second tap they stay
        // visible for 9 s and are hidden by 10 s, which puts the auto-hide delay between 9 and 10
        // s.
        idleFor(9000)
        video.performClick()
        assertEquals(listOf(View.INVISIBLE), controls())
        video.performClick()
        idleFor(9000)
        assertEquals(listOf(View.VISIBLE), controls())
        idleFor(1000)
        assertEquals(listOf(View.INVISIBLE), controls())

        waitFor { activity.player().playerState == 3 }
        // The first action reloads: the player stops and, after 250 ms, plays again.
        activity.findViewById<LinearLayout>(R.id.lytActions).getChildAt(0).performClick()
        assertEquals(5, activity.player().playerState)
        idleFor(250)
        waitFor { activity.player().playerState == 3 }
        activity.findViewById<View>(R.id.imgClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullscreenAndBannerFollowOrientation() {
        val controller = open()
        val activity = controller.get()
        val button = activity.findViewById<ImageView>(R.id.imgFullscreen)
        val ads = activity.findViewById<FrameLayout>(R.id.lytAds)
        fun check(icon: Int, banners: Int, scale: MediaPlayer.ScaleType) {
            // Idles 250 ms so that delayed UI work settles before the icon, banner count and video
            // scale are compared.
            idleFor(250)
            assertEquals(icon, shadowOf(button.drawable).createdFromResId)
            assertEquals(banners, ads.childCount)
            assertEquals(scale, activity.player().getVideoScale())
        }
        check(R.drawable.ic_fullscreen_on, 1, SURFACE_BEST_FIT)
        val metrics = activity.resources.displayMetrics
        // The adaptive banner is as wide as the screen in dp.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), (ads.getChildAt(0) as AdView).adSize!!.width)
        button.performClick()
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Setting requestedOrientation does not rotate Robolectric's screen, so the qualifier and
        // configurationChange simulate the rotation.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        // Landscape means fullscreen: the exit icon, no banner and a video that fills the screen.
        check(R.drawable.ic_fullscreen_off, 0, SURFACE_FILL)
        button.performClick()
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        check(R.drawable.ic_fullscreen_on, 1, SURFACE_BEST_FIT)
    }

    @Test
    fun volumeFollowsSeekBarAndOutsideChanges() {
        val activity = open().get()
        val audio = activity.getSystemService(AudioManager::class.java)
        val music = AudioManager.STREAM_MUSIC
        val seekbar = activity.findViewById<SeekBar>(R.id.seekbar)
        // Simulates another app changing the volume, then notifies the settings observer that the
        // activity registers.
        fun outsideChange(volume: Int) {
            audio.setStreamVolume(music, volume, 0)
            activity.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
            idleFor(0)
        }
        assertEquals(audio.getStreamMaxVolume(music), seekbar.max)
        assertEquals(audio.getStreamVolume(music), seekbar.progress)
        // The tap hides the controls, so the later checks can see whether an outside change shows
        // them again.
        activity.findViewById<View>(R.id.lytVideo).performClick()

        val listener = shadowOf(seekbar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekbar)
        listener.onProgressChanged(seekbar, 3, true)
        assertEquals(3, audio.getStreamVolume(music))
        // While the slider is being dragged, an outside change must leave the controls hidden.
        outsideChange(5)
        assertEquals(View.INVISIBLE, activity.visibility(R.id.txtTv))
        listener.onStopTrackingTouch(seekbar)
        // Once dragging stops, an outside change moves the slider and shows the controls.
        outsideChange(6)
        assertEquals(6, seekbar.progress)
        assertEquals(View.VISIBLE, activity.visibility(R.id.txtTv))
    }

    @Test
    fun opensEventOnceItsIntervalHasPassed() {
        // With no event set, nothing is started within 2.5 s.
        assertNull(shadowOf(open().get().also { idleFor(2500) }).nextStartedActivity)

        // With a 60 s interval and no saved time, the event screen opens within 2.5 s, and the
        // time it was shown is saved.
        val event = Event(stream, null, false, 10, 60)
        val opened = System.currentTimeMillis()
        val player = open(event = event).get()
        idleFor(2500)
        assertEquals(EventActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        val shown = AppPref.getEventLastDisplay(player)
        assertTrue(shown in opened..System.currentTimeMillis())

        // A player opened right afterwards finds the interval not yet passed, so no event opens
        // and the saved time is unchanged.
        assertNull(shadowOf(open(event = event).get().also { idleFor(2500) }).nextStartedActivity)
        assertEquals(shown, AppPref.getEventLastDisplay(player))
    }
}
