// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads its image from a URL.
package com.facebook.drawee.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import java.net.URL

class SimpleDraweeView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun setImageURI(uriString: String?) {
        if (uriString == null) return
        // Each call downloads the image anew on a new thread; Fresco would cache it.
        Thread {
            val bitmap = try {
                URL(uriString).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            post { setImageBitmap(bitmap) }
        }.start()
    }
}
