/*
 * Shows a full-screen event taken from AppData.event and keeps the user on it for a countdown. The
 * snowfall overlay is removed unless the event asks for it, and the image opens the event link
 * through an ACTION_VIEW intent when one exists. A one-second timer updates the remaining-time
 * label until it finishes, then hides the label and reveals the close button, which also unlocks
 * Back.
 */
package com.privera.khmeretv.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.privera.khmeretv.R
import com.privera.khmeretv.app.AppData

class EventActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)

        val event = AppData.event

        // AppData.event must be set before this activity starts, since a null value throws here.
        if (!event!!.isSnowfall) {
            findViewById<FrameLayout>(R.id.lytRoot).removeView(findViewById(R.id.vwSnowfall))
        }

        findViewById<SimpleDraweeView>(R.id.imgEvent).setImageURI(event.imageUrl)
        if (event.link != null) {
            findViewById<SimpleDraweeView>(R.id.imgEvent).setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.link)))
            }
        }
        // displayDuration is in seconds, so 10 gives a 10000 ms timer ticking once per second,
        // with the remaining time truncated to whole seconds for display.
        object : CountDownTimer(event.displayDuration * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val str = String.format(getString(R.string.remain_duration_f), millisUntilFinished / 1000)
                findViewById<TextView>(R.id.txtDuration).text = str
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.txtDuration).visibility = View.GONE
                findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
            }
        }.start()
    }

    // Back only works once the countdown has finished and the close button is shown
    override fun onBackPressed() {
        val imgClose = findViewById<ImageView>(R.id.imgClose)
        if (imgClose.visibility == View.VISIBLE) {
            super.onBackPressed()
        }
    }

    fun onCloseClick(view: View) {
        finish()
    }
}
