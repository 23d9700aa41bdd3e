/*
 * Shared base for the app's compat activities, offering a shortcut to launch another activity by
 * class, a logging pass-through to Utils, and an adaptive banner ad size computed from the current
 * screen width.
 */
package com.privera.khmeretv.activity

import android.content.Intent
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdSize
import com.privera.khmeretv.utility.Utils

open class BaseActivity : AppCompatActivity() {

    fun startActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = outMetrics.widthPixels.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Converts physical pixels to density-independent width, e.g. 1080 px at density 2.625
            // gives 411, which is the width unit the adaptive banner call takes.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    fun showLog(message: String) {
        Utils.showLog(message)
    }
}
