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
import com.jetradarmobile.snowfall.SnowfallView
import com.privera.khmeretv.R
import com.privera.khmeretv.app.AppData

class EventActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)

        val event = AppData.event

        // AppData.event must be set before launch or the !! throws. Snowfall stays only when the
        // event enables it.
        if (!event!!.isSnowfall) {
            val lytRoot = findViewById(R.id.lytRoot) as FrameLayout
            lytRoot.removeView(findViewById(R.id.vwSnowfall) as SnowfallView)
        }

        (findViewById(R.id.imgEvent) as SimpleDraweeView).setImageURI(event.imageUrl)
        // Without a link the image stays non-clickable.
        if (event.link != null) {
            (findViewById(R.id.imgEvent) as SimpleDraweeView).setOnClickListener(View.OnClickListener {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(event.link))
                startActivity(i)
            })
        }
        // displayDuration is in seconds, ticking once per second; 10 gives a 10000 ms countdown.
        object : CountDownTimer(event.displayDuration * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 9999 ms left shows as 9.
                val str = String.format(getString(R.string.remain_duration_f), millisUntilFinished / 1000)
                (findViewById(R.id.txtDuration) as TextView).setText(str)
            }

            /**
             * Showing imgClose here is what lets onBackPressed close the screen.
             */
            override fun onFinish() {
                (findViewById(R.id.txtDuration) as TextView).visibility = View.GONE
                (findViewById(R.id.imgClose) as ImageView).visibility = View.VISIBLE
            }
        }.start()
    }

    // Back only works once the countdown has finished and the close button is shown
    override fun onBackPressed() {
        val imgClose = findViewById(R.id.imgClose) as ImageView
        if (imgClose.visibility == View.VISIBLE) {
            super.onBackPressed()
        }
    }

    fun onCloseClick(view: View) {
        finish()
    }
}
