/*
 * Plays one TV stream in a full-screen libVLC view, with an overlay of controls that hides itself,
 * a volume seekbar, a banner ad and a delayed check for an event screen. onCreate reads the
 * channel from a JSON extra, then builds the player, the volume view and the ads in that order,
 * because later steps read the player and the audio manager that earlier ones create. The
 * lifecycle callbacks stop, resume and release the shared MediaPlayer and LibVLC. Media state
 * events drive the loading spinner and the error dialog. The seekbar listener and a settings
 * observer share the isVolumeSeeking flag, so a drag in progress is not overwritten.
 */
package com.privera.khmeretv.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.privera.khmeretv.R
import com.privera.khmeretv.app.AppData
import com.privera.khmeretv.app.AppPref
import com.privera.khmeretv.model.Tv
import com.privera.khmeretv.utility.Utils
import com.vlc.lib.listener.util.VLCOptions

import java.util.concurrent.TimeUnit

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class PlayerActivity : BaseActivity() {

    /**
     * A single Runnable instance, so enableMediaControllerTimer can cancel a pending hide before
     * it posts a new one.
     */
    private lateinit var mediaControllerHideTimerHandler: MediaControllerHideTimerHandler

    private lateinit var tv: Tv
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var handler: Handler
    /**
     * Starts true, so the first showMediaController call in onCreate shows the overlay and arms
     * the hide timer.
     */
    private var isMediaControllerShowing = true
    private lateinit var audioManager: AudioManager
    /**
     * True while the user drags the volume seekbar; while it is set, VolumeChangedObserver neither
     * resyncs the seekbar nor shows the overlay.
     */
    private var isVolumeSeeking: Boolean = false
    private lateinit var adView: AdView
    /**
     * Tracks whether adView is a child of lytAds; it starts true because initAds adds the banner
     * straight away.
     */
    private var isAdsDisplayed: Boolean = true
    private lateinit var libVLC: LibVLC
    private lateinit var volumeChangeObserver: VolumeChangedObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player)

        // tv has to be set here, before processStartPlayer, which builds the media from
        // tv.streamUrl.
        tv = Utils.gson.fromJson(intent.getStringExtra("__item"), Tv::class.java)
        findViewById<TextView>(R.id.txtTv).text = tv.name

        handler = Handler()
        mediaControllerHideTimerHandler = MediaControllerHideTimerHandler()

        // processStartPlayer must run before syncVideoRatio because it creates mediaPlayer, and
        // processVolumeView sets audioManager before it creates the observer that reads it.
        processStartPlayer()
        processVolumeView()
        showMediaController(isMediaControllerShowing)
        syncFullscreenButton()

        //Prepare ads
        initAds()
        // initAds always attaches the banner first, so if the activity starts in landscape this
        // call removes it again at once.
        syncDisplayAds()

        // Set video ratio
        syncVideoRatio()

        // Check event
        scheduleCheckDisplayEvent()
    }

    override fun onStop() {
        super.onStop()
        // Playback stops while the activity is hidden, and onRestart re-attaches the video layout
        // and plays again.
        mediaPlayer.stop()
    }

    override fun onRestart() {
        super.onRestart()

        // The views are attached again before play, so video has a surface to render into after
        // the activity was stopped.
        mediaPlayer.attachViews(findViewById<VLCVideoLayout>(R.id.lytVideo), null, false, false)
        mediaPlayer.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released before the LibVLC instance that created it, and the observer is
        // unregistered so it stops calling into this activity.
        contentResolver.unregisterContentObserver(volumeChangeObserver)
        mediaPlayer.release()
        libVLC.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Shows the overlay and restarts its 10-second hide timer, then refits the button icon,
        // the ads and the video scale to the new orientation.
        showMediaController(true)
        syncFullscreenButton()
        syncDisplayAds()
        syncVideoRatio()
    }

    fun onTouchHandlerClick(view: View) {
        showLog("onTouchHandlerClick")
        showMediaController(!isMediaControllerShowing)
    }

    fun onCloseButtonClick(view: View) {
        finish()
    }

    fun onReloadButtonClick(view: View) {
        // After stop, play is posted 250 ms later on the video layout instead of being called at
        // once.
        mediaPlayer.stop()

        // Wait a little time
        findViewById<VLCVideoLayout>(R.id.lytVideo).postDelayed({
            mediaPlayer.play()
        }, 250)
    }

    fun onFullscreenButtonClick(view: View) {
        // Requests the opposite orientation, for example landscape when the screen is in portrait.
        requestedOrientation = if (isPortrait()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun processStartPlayer() {
        // Custom options
        val options = VLCOptions.getLibOptions(this)

        // Creating libVLC
        libVLC = LibVLC(this, options)

        // Create media player
        val uri = Uri.parse(tv.streamUrl)
        val media = Media(libVLC, uri)
        mediaPlayer = MediaPlayer(media)
        // The local Media reference is released once the player has been given it; the listener
        // below reaches the media through mediaPlayer.media.
        media.release()
        mediaPlayer.attachViews(findViewById<VLCVideoLayout>(R.id.lytVideo), null, false, false)
        // Only StateChanged events reach onMediaPlayerStateChanged; every other media event is
        // ignored.
        mediaPlayer.media!!.setEventListener { e ->
            if (e.type == Media.Event.StateChanged) {
                onMediaPlayerStateChanged()
            }
        }

        // The spinner stays visible until a media state change hides it.
        showLoading(true)
        mediaPlayer.play()
    }

    private fun onMediaPlayerStateChanged() {
        Utils.showLog("onMediaPlayerStateChanged: ${mediaPlayer.playerState}")

        // Ended and Error end in an error dialog that closes the activity. Playing, Paused and
        // Stopped only hide the spinner, and any other state leaves it unchanged.
        when (mediaPlayer.playerState) {
            Media.State.Playing -> {
                showLoading(false)
            }
            Media.State.Paused, Media.State.Stopped -> {
                showLoading(false)
            }
            Media.State.Ended, Media.State.Error -> {
                showLoading(false)
                showPlayerError()
            }
            else -> {}
        }
    }

    private fun syncFullscreenButton() {
        val resId = if (isPortrait()) {
            // In portrait the icon offers to enter fullscreen, because the button switches to
            // landscape, and in landscape it offers to leave.
            R.drawable.ic_fullscreen_on
        }
        else {
            R.drawable.ic_fullscreen_off
        }

        findViewById<ImageView>(R.id.imgFullscreen).setImageResource(resId)
    }

    private fun syncVideoRatio() {
        // Wait for re-render screen
        findViewById<VLCVideoLayout>(R.id.lytVideo).postDelayed({
            showLog("Set video scale")

            mediaPlayer.setVideoScale(if (isPortrait()) {
                MediaPlayer.ScaleType.SURFACE_BEST_FIT
            }
            else {
                MediaPlayer.ScaleType.SURFACE_FILL
            })
        }, 250)
    }

    private fun showMediaController(show: Boolean) {
        showLog("showMediaController")
        isMediaControllerShowing = show
        // INVISIBLE instead of GONE keeps the overlay's space in the layout, so nothing around it
        // shifts when it toggles.
        findViewById<TextView>(R.id.txtTv).visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.imgClose).visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<LinearLayout>(R.id.lytActions).visibility = if (show) View.VISIBLE else View.INVISIBLE

        if (show) {
            enableMediaControllerTimer()
        }
    }

    private fun showLoading(show: Boolean) {
        findViewById<ProgressBar>(R.id.pgrPlayer).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showPlayerError() {
        // Dismissing the error dialog finishes the activity, so a failed stream closes the player.
        Utils.showAlertDialog(this, R.string.error, R.string.msg_player_error) {
            finish()
        }
    }

    private fun enableMediaControllerTimer() {
        // Removing the callback first means each call restarts the 10-second countdown; without
        // it, an older hide could fire early.
        handler.removeCallbacks(mediaControllerHideTimerHandler)
        handler.postDelayed(mediaControllerHideTimerHandler, 10000) // Hide timer handler will be run after 10 seconds
    }

    private fun isPortrait(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun processVolumeView() {
        // Set up audio manager to detect device volume
        volumeControlStream = AudioManager.STREAM_MUSIC
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The seekbar max equals the stream's max index, so progress maps one to one to the
        // volume: with max 15, progress 7 sets index 7.
        findViewById<SeekBar>(R.id.seekbar).max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        syncVolumeSeekbar()

        // Schedule to detect volume change
        volumeChangeObserver = VolumeChangedObserver(Handler())
        // Watches all system settings and their descendants; onChange filters out changes that did
        // not alter the music volume.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true,
            volumeChangeObserver)

        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only drags by the user set the volume; progress set by syncVolumeSeekbar
                    // arrives with fromUser false. The flag 0 shows no system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isVolumeSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isVolumeSeeking = false
            }
        })
    }

    private fun syncVolumeSeekbar() {
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        findViewById<SeekBar>(R.id.seekbar).progress = currentVolume
    }

    private fun initAds() {
        // Create banner
        adView = AdView(this)
        findViewById<FrameLayout>(R.id.lytAds).addView(adView)
        adView.adUnitId = getString(R.string.ads_unit_id)
        adView.adSize = adSize

        // Load ads
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun syncDisplayAds() {
        if (isPortrait()) {
            // The banner is re-added only when it was removed, so it is never added to lytAds
            // twice.
            if (!isAdsDisplayed) {
                Utils.showLog("Redisplay ads")
                findViewById<FrameLayout>(R.id.lytAds).addView(adView)
                isAdsDisplayed = true
            }
        }
        else {
            Utils.showLog("Remove ads")
            // The banner is removed in landscape each time this runs, and isAdsDisplayed records
            // that it must be re-added.
            findViewById<FrameLayout>(R.id.lytAds).removeView(adView)
            isAdsDisplayed = false
        }
    }

    private fun scheduleCheckDisplayEvent() {
        // Runs 2.5 s after onCreate and is skipped if the activity is already finishing.
        findViewById<FrameLayout>(R.id.lytRoot).postDelayed({
            if (!isFinishing) processCheckDisplayEvent()
        }, 2500)
    }

    private fun processCheckDisplayEvent() {
        if (AppData.event == null) {
            showLog("No event")
            return
        }

        // Check is it reach interval to display event?
        val isReachInterval = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - AppPref.getEventLastDisplay(this)) > AppData.event!!.displayInterval

        if (isReachInterval) {
            // Save new last time display
            startActivity(Intent(this, EventActivity::class.java))
            // The time is saved after the launch, so the next check counts the interval from this
            // display.
            AppPref.setEventLastDisplay(System.currentTimeMillis(), this)
        }
        else {
            showLog("Not display event because not yet reach interval.")
        }
    }

    private inner class MediaControllerHideTimerHandler : Runnable {
        override fun run() {
            showMediaController(false)
        }
    }

    private inner class VolumeChangedObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Holds the volume seen last, taken when the observer is built, so the first onChange
         * compares against the volume at registration.
         */
        private var currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Utils.showLog("SettingsConentObserver.onChange")
            val newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            // Settings changes that leave the music volume unchanged end here, with no UI update.
            if (newVolume != currentVolume) {
                Utils.showLog("Volume changed")
                currentVolume = newVolume

                // During a drag, showing the overlay and resyncing the seekbar are skipped so they
                // do not fight the user's thumb.
                if (!isVolumeSeeking) {
                    showMediaController(true)
                    syncVolumeSeekbar()
                }
            }
        }
    }
}
