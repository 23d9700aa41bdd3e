// Stand-in for libVLC (native code): the player opens the media's URL, decoding nothing, and reports
// Playing or Error, and Stopped on stop(), as StateChanged events.
package org.videolan.libvlc

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.videolan.libvlc.util.VLCVideoLayout
import java.net.URL

open class VLCObject {
    var isReleased = false
        private set

    /**
     * Only sets a flag here, whereas libVLC frees native resources.
     */
    fun release() {
        isReleased = true
    }
}

class LibVLC(val context: Context, val options: List<String>) : VLCObject()

class Media(val libVLC: LibVLC, val uri: Uri) : VLCObject() {
    internal var listener: EventListener? = null

    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }

    fun interface EventListener {
        fun onEvent(event: Event)
    }

    object State {
        const val Playing = 3
        const val Paused = 4
        const val Stopped = 5
        const val Ended = 6
        const val Error = 7
    }

    class Event(val type: Int) {
        companion object {
            const val StateChanged = 0
        }
    }
}

class MediaPlayer(val media: Media?) : VLCObject() {
    var playerState = 0
        private set
    private var videoScale: ScaleType? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    enum class ScaleType { SURFACE_BEST_FIT, SURFACE_FILL }

    /**
     * Empty here, so nothing is drawn into the layout, whereas libVLC attaches its video output to
     * it.
     */
    fun attachViews(layout: VLCVideoLayout, displayManager: Any?, enableSubtitles: Boolean,
                    useTextureView: Boolean) {
    }

    fun play() {
        val uri = media?.uri ?: return
        Thread {
            val state = try {
                URL(uri.toString()).openStream().close()
                Media.State.Playing
            } catch (e: Exception) {
                Media.State.Error
            }
            mainHandler.post { report(state) }
        }.start()
    }

    fun stop() {
        report(Media.State.Stopped)
    }

    fun getVideoScale() = videoScale

    fun setVideoScale(type: ScaleType) {
        videoScale = type
    }

    private fun report(state: Int) {
        playerState = state
        media?.listener?.onEvent(Media.Event(Media.Event.StateChanged))
    }
}
